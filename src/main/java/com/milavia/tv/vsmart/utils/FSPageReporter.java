/*
 * Sends page views to STAT. resumeFr reports a page with an empty extra under the application
 * context held in FSVPlusApp.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;

import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;

public class FSPageReporter {
    public void resumeFr(String page) {
        repotrPage(page, "", FSVPlusApp.mFSVPlusApp);
    }

    public void repotrPage(String page, String extra, Context context) {
        STAT.instance().reportPage(page, extra, context);
    }
}
