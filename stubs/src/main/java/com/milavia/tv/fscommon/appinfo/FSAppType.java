// Stand-in for the maker's fscommon library: the app type name.
package com.milavia.tv.fscommon.appinfo;

import com.milavia.tv.fscommon.config.FSApp;

public class FSAppType {
    public static String getName() {
        return FSApp.getInstance().getType();
    }
}
