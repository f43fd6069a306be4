package com.milavia.tv.vsmart.utils;

import android.content.Context;

/** The shared player's small size: the screen width at 16:9. */
public class FSMediaScreen {
    public static int mWidth;
    public static int mSmallHeight;

    public static void init(Context context) {
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mSmallHeight = mWidth * 9 / 16;
    }
}
