// Stand-in for the maker's fscommon library: device state (the network, from ConnectivityManager).
package com.milavia.tv.fscommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FSDevice {
    public static class Network {
        public enum Type {WIFI, MOBILE, NONE}

        private static NetworkInfo active(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        }

        public static boolean isAvailable(Context context) {
            NetworkInfo info = active(context);
            return info != null && info.isConnected();
        }

        public static Type getType(Context context) {
            NetworkInfo info = active(context);
            if (info == null || !info.isConnected()) {
                return Type.NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? Type.WIFI : Type.MOBILE;
        }
    }
}
