// Stand-in for the maker's fscommon library: the app's context and type.
package com.milavia.tv.fscommon.config;

import android.content.Context;

public class FSApp {
    private static final FSApp sInstance = new FSApp();
    private Context mContext;

    public static FSApp getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public String getType() {
        return "aphone_v_smart";
    }
}
