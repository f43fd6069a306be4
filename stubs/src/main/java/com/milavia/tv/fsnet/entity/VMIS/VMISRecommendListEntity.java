// Stand-in for the maker's content-server recommend block entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;
import java.util.List;

public class VMISRecommendListEntity implements Serializable {
    private String id, title, block_style, type;
    private List<VMISVideoInfo> videos;

    /** Block styles: a list of rows or a grid of cards. Valid types: "video", "topic". */
    public enum Template {
        LIST("list"), GRID("grid");
        public final String name;

        Template(String name) {
            this.name = name;
        }

        public static Template getTemplate(String name) {
            for (Template t : values()) if (t.name.equals(name)) return t;
            return null;
        }

        public static boolean isValidTemplate(String name) {
            return getTemplate(name) != null;
        }

        public static boolean isValidType(String type) {
            return "video".equals(type) || "topic".equals(type);
        }
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getBlock_style() { return block_style; }
    public String getType() { return type; }
    public List<VMISVideoInfo> getVideos() { return videos; }
    public void setVideos(List<VMISVideoInfo> videos) { this.videos = videos; }
}
