/*
 * Buffers channel ids as they are shown. reportAll sends one STAT exposure event per buffered id
 * and then empties the buffer for the next round.
 */
package com.milavia.tv.vsmart.utils;

import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;

import java.util.LinkedHashSet;
import java.util.Set;

/** Collects the channels shown since the last report and reports each once. */
public class HotAppExposureUtil {
    private static final HotAppExposureUtil sInstance = new HotAppExposureUtil();
    /**
     * A LinkedHashSet drops repeated ids between reports and keeps first-shown order, so showing
     * c1, c2, c1 reports c1 and then c2.
     */
    private final Set<String> mShowed = new LinkedHashSet<>();

    public static HotAppExposureUtil getInstance() {
        return sInstance;
    }

    public void setFragmentShowed(String channelId) {
        if (channelId != null) {
            mShowed.add(channelId);
        }
    }

    public void reportAll() {
        for (String channelId : mShowed) {
            STAT.instance().reportEvent("exposure", "channel", channelId, "", "", FSVPlusApp.mFSVPlusApp);
        }
        mShowed.clear();
    }
}
