package com.milavia.tv.vsmart.utils;

import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** Converts videos to and from their FSDB rows. */
public class FSDataUtil {
    public static MyCollection videoInfoToCollection(VMISVideoInfo v) {
        MyCollection c = new MyCollection();
        c.setMis_vid(v.getMis_vid());
        c.setVideo_id(v.getVideo_id());
        c.setTitle(v.getTitle());
        c.setStill(v.getStill());
        c.setTemplate(v.getTemplate());
        c.setDuration(v.getDuration());
        c.setTime(System.currentTimeMillis());
        return c;
    }

    public static PlayHistory videoInfoToHistory(VMISVideoInfo v) {
        PlayHistory h = new PlayHistory();
        h.setMis_vid(v.getMis_vid());
        h.setVideo_id(v.getVideo_id());
        h.setTitle(v.getTitle());
        h.setStill(v.getStill());
        h.setTemplate(v.getTemplate());
        h.setDuration(v.getDuration());
        h.setTime(System.currentTimeMillis());
        return h;
    }

    public static VMISVideoInfo collectionToVideoInfo(MyCollection c) {
        return toVideoInfo(c.getMis_vid(), c.getVideo_id(), c.getTitle(), c.getStill(), c.getTemplate(), c.getDuration());
    }

    public static VMISVideoInfo historyToVideoInfo(PlayHistory h) {
        return toVideoInfo(h.getMis_vid(), h.getVideo_id(), h.getTitle(), h.getStill(), h.getTemplate(), h.getDuration());
    }

    private static VMISVideoInfo toVideoInfo(String misVid, String videoId, String title, String still,
                                             String template, String duration) {
        VMISVideoInfo v = new VMISVideoInfo();
        v.setMis_vid(misVid);
        v.setVideo_id(videoId);
        v.setTitle(title);
        v.setStill(still);
        v.setTemplate(template);
        v.setDuration(duration);
        return v;
    }
}
