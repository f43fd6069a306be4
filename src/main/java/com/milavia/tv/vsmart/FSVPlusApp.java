/*
 * Application start-up: stores itself in a static field, then sets up shared configuration, screen
 * metrics, the network monitor and an auto-download check, in that order. It also lazily builds
 * one download helper.
 */
package com.milavia.tv.vsmart;

import android.app.Application;

import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

public class FSVPlusApp extends Application {
    public static FSVPlusApp mFSVPlusApp;
    private FSDownloadImpl mFSDownloadImpl;

    @Override
    public void onCreate() {
        super.onCreate();
        mFSVPlusApp = this;
        FSApp.getInstance().init(this);
        FSMediaScreen.init(this);
        FSNetMonitor.getInstance().start(this);
        AutoDownloadCtl.getInstance().check();
    }

    public FSDownloadImpl getFSDownloadImpl() {
        // Created on the first call and returned from the same field on every later call.
        if (mFSDownloadImpl == null) {
            mFSDownloadImpl = new FSDownloadImpl(this);
        }
        return mFSDownloadImpl;
    }
}
