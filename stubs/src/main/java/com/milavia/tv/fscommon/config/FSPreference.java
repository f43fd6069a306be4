// Stand-in for the maker's fscommon library: preferences over SharedPreferences.
package com.milavia.tv.fscommon.config;

import android.content.Context;
import android.content.SharedPreferences;

public class FSPreference {
    public enum PrefID {
        PREF_USER_FIRST_LAUNCH(true),
        PREF_HOT_PLAY_LEADER(false),
        PREF_PLAY_DEFAULT_DEFINITION(""),
        PREF_DOWNLOAD_ONLY_LESS_256(false),
        PREF_DOWNLOAD_ONLY_UNDER_WIFI(false),
        PREF_AUTO_DOWNLOAD(false),
        PREF_USER_INFO(""),
        PREF_APP_VERSION_CODE(0);

        final Object def;

        PrefID(Object def) {
            this.def = def;
        }
    }

    private static final FSPreference sInstance = new FSPreference();

    public static FSPreference instance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return FSApp.getInstance().getContext().getSharedPreferences("fs_preference", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(PrefID id) {
        return prefs().getBoolean(id.name(), (Boolean) id.def);
    }

    public void putBoolean(PrefID id, boolean value) {
        prefs().edit().putBoolean(id.name(), value).apply();
    }

    public String getString(PrefID id) {
        return prefs().getString(id.name(), (String) id.def);
    }

    public void putString(PrefID id, String value) {
        prefs().edit().putString(id.name(), value).apply();
    }

    public int getInt(PrefID id) {
        return prefs().getInt(id.name(), (Integer) id.def);
    }

    public void putInt(PrefID id, int value) {
        prefs().edit().putInt(id.name(), value).apply();
    }
}
