/*
 * Copies the shared video fields between VMISVideoInfo and the FSDB collection and play-history
 * rows. Both row types go through the generic toRow, which the T extends MyCollection bound allows
 * because PlayHistory is used as a MyCollection. toRow also stamps the current time.
 * collectionToVideoInfo reverses the copy for either row type but does not carry the time back.
 */
package com.milavia.tv.vsmart.utils;

import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** Converts videos to and from their FSDB rows. */
public class FSDataUtil {
    public static MyCollection videoInfoToCollection(VMISVideoInfo v) {
        return toRow(new MyCollection(), v);
    }

    public static PlayHistory videoInfoToHistory(VMISVideoInfo v) {
        return toRow(new PlayHistory(), v);
    }

    private static <T extends MyCollection> T toRow(T row, VMISVideoInfo v) {
        row.setMis_vid(v.getMis_vid());
        row.setVideo_id(v.getVideo_id());
        row.setTitle(v.getTitle());
        row.setStill(v.getStill());
        row.setTemplate(v.getTemplate());
        row.setDuration(v.getDuration());
        // The row time is the moment of conversion, not any value from the video.
        row.setTime(System.currentTimeMillis());
        return row;
    }

    /** A collection or play-history row back as a video. */
    public static VMISVideoInfo collectionToVideoInfo(MyCollection c) {
        VMISVideoInfo v = new VMISVideoInfo();
        v.setMis_vid(c.getMis_vid());
        v.setVideo_id(c.getVideo_id());
        v.setTitle(c.getTitle());
        v.setStill(c.getStill());
        v.setTemplate(c.getTemplate());
        v.setDuration(c.getDuration());
        return v;
    }
}
