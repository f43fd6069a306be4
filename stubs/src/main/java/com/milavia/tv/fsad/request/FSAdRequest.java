// Stand-in for the maker's ad library (fsad): a request that has no ad service, so it answers no ad.
package com.milavia.tv.fsad.request;

public class FSAdRequest {
    private static final int NO_AD = 0;
    private FSAdLoadAdapter mListener;

    public FSAdRequest(FSAdLoadAdapter listener) {
        mListener = listener;
    }

    public void request(int count) {
        if (mListener != null) {
            mListener.onError(NO_AD, NO_AD);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
    }
}
