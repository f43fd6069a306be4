// Stand-in for the maker's content-server video page entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VMISVideoDataList implements Serializable {
    private List<VMISVideoInfo> videos = new ArrayList<>();

    public List<VMISVideoInfo> getVideos() { return videos; }
    public void setVideos(List<VMISVideoInfo> videos) { this.videos = videos; }
}
