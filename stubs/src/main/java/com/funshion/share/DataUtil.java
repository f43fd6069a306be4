// Stand-in for the maker's share library (com.funshion.share): a video's share URL.
package com.funshion.share;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

public class DataUtil {
    public static String getShareUrl(VMISVideoInfo entity) {
        return "https://share.example.com/video/" + entity.getVideo_id() + "?mis_vid=" + entity.getMis_vid();
    }
}
