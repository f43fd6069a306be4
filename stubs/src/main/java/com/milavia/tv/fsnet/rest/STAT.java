// Stand-in for the maker's statistics reporter; writes each report to the log (tag STAT).
package com.milavia.tv.fsnet.rest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class STAT {
    private static final STAT INSTANCE = new STAT();

    public static STAT instance() {
        return INSTANCE;
    }

    private void log(String kind, String... values) {
        Log.i("STAT", kind + " " + TextUtils.join("|", values));
    }

    public void reportEvent(String a, String b, String c, String d, String e, Context ctx) {
        log("event", a, b, c, d, e);
    }

    public void reportTopicClick(String a, String b, String c, String d, String e, String f, String g, String h, Context ctx) {
        log("topic_click", a, b, c, d, e, f, g, h);
    }

    public void reportDownload(String a, String b, String c, String d, Context ctx) {
        log("download", a, b, c, d);
    }

    public void reportPage(String page, String extra, Context ctx) {
        log("page", page, extra);
    }

    public void reportFeedback(String text, Context ctx) {
        log("feedback", text);
    }

    public void reportVersionChange(String from, String to, Context ctx) {
        log("version_change", from, to);
    }
}
