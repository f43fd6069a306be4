// Stand-in for the maker's play-server client; hands out the catalog's mp4 definitions as absolute file: URLs.
package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fsnet.entity.PV.PVMediaEntityV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityV5;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PV {
    private static final PV INSTANCE = new PV();

    public static PV instance() {
        return INSTANCE;
    }

    private List<PVVideoEntityDetialInfoV5> definitions(String videoId) {
        VMIS vmis = VMIS.instance();
        List<PVVideoEntityDetialInfoV5> source = vmis.catalog().definitions.get(videoId);
        if (source == null || source.isEmpty()) return null;
        List<PVVideoEntityDetialInfoV5> list = new ArrayList<>();
        for (PVVideoEntityDetialInfoV5 d : source) {
            String url = new File(vmis.catalogDir(), d.getUrl()).toURI().toString();
            list.add(new PVVideoEntityDetialInfoV5(d.getCode(), d.getName(), d.getFilesize(), url));
        }
        return list;
    }

    public void getDownloadMedia(String videoId, FSSubscriber<PVMediaEntityV5> s) {
        if (VMIS.instance().offline(s)) return;
        List<PVVideoEntityDetialInfoV5> list = definitions(videoId);
        VMIS.instance().answer(s, list == null ? null : new PVMediaEntityV5(list),
                list == null ? new FileNotFoundException("no definitions for " + videoId) : null);
    }

    public void getDownloadVideo(String videoId, FSSubscriber<PVVideoEntityV5> s) {
        if (VMIS.instance().offline(s)) return;
        List<PVVideoEntityDetialInfoV5> list = definitions(videoId);
        VMIS.instance().answer(s, list == null ? null : new PVVideoEntityV5(list),
                list == null ? new FileNotFoundException("no definitions for " + videoId) : null);
    }
}
