// Stand-in for the maker's share library (com.funshion.share): no share service is attached.
package com.funshion.share;

public class FSShare {
    private static final FSShare sInstance = new FSShare();

    public static FSShare getInstance() {
        return sInstance;
    }

    public void detachWXAPI() {
    }
}
