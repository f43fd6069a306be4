package com.milavia.tv.vsmart.download;

import android.os.StatFs;

import com.milavia.tv.vsmart.FSVPlusApp;

/** Free space where downloads go, in MB. */
public class ContainSizeManager {
    public long countFreeMBSize() {
        StatFs stat = new StatFs(FSVPlusApp.mFSVPlusApp.getFilesDir().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
