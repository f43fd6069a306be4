// Stand-in for the maker's fscommon library: logging to android.util.Log.
package com.milavia.tv.fscommon.log;

import android.util.Log;

public class FSLogcat {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
