// Stand-in for the maker's request callback (fsnet library).
package com.milavia.tv.fsnet.subscriber;

public abstract class FSSubscriber<T> {
    private volatile boolean unsubscribed;

    public abstract void onSuccess(T t);

    public abstract void onFailed(Throwable e);

    public void unsubscribe() { unsubscribed = true; }

    public boolean isUnsubscribed() { return unsubscribed; }
}
