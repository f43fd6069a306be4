/*
 * Keeps the signed-in user as JSON in FSPreference and tells registered Login listeners of each
 * change. login writes the entity and then calls every listener. logout writes an empty string,
 * which getUserInfo turns into null, so isLogin becomes false. register adds the listener and
 * calls it at once with the current state, so a new listener starts in step without asking.
 */
package com.milavia.tv.vsmart.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user, kept in FSPreference as JSON; listeners hear every login and logout. */
public class FSUser {
    public interface Login {
        void login(FSUserInfoEntity userInfo);

        void logout();
    }

    private static final FSUser sInstance = new FSUser();
    private final List<Login> mListeners = new ArrayList<>();

    public static FSUser getInstance() {
        return sInstance;
    }

    public boolean isLogin() {
        return getUserInfo() != null;
    }

    public FSUserInfoEntity getUserInfo() {
        String json = FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_INFO);
        // Each call parses again, so every caller gets a new entity. A null or empty stored string
        // means no user is logged in.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, FSUserInfoEntity.class);
    }

    public void login(FSUserInfoEntity userInfo) {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO, new Gson().toJson(userInfo));
        // Iterating over a copy lets a listener register or unregister inside its callback without
        // a ConcurrentModificationException.
        for (Login l : new ArrayList<>(mListeners)) {
            l.login(userInfo);
        }
    }

    public void logout() {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO, "");
        for (Login l : new ArrayList<>(mListeners)) {
            l.logout();
        }
    }

    public void register(Login l) {
        mListeners.add(l);
        FSUserInfoEntity userInfo = getUserInfo();
        if (userInfo != null) {
            l.login(userInfo);
        } else {
            l.logout();
        }
    }

    public void unRegister(Login l) {
        mListeners.remove(l);
    }
}
