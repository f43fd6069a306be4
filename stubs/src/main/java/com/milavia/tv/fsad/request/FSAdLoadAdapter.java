// Stand-in for the maker's ad library (fsad): an ad request's listener.
package com.milavia.tv.fsad.request;

public abstract class FSAdLoadAdapter {
    public abstract void onError(int state, int code);

    public abstract void onComplete();
}
