// Stand-in for the maker's content-server video entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

public class VMISVideoInfo implements Serializable {
    private String video_id, mis_vid, title, still, template, duration, topic_id, topic_name, topic_icon, stp;
    private String block_id, channel_id, share, play_num, comment_num, like_num, style;
    private double ratio;
    private boolean relative, praised;
    private VMISRecVideoInfo info;

    public enum Template {
        VIDEO("video"), MEDIA("media"), TOPIC("topic"), SVIDEO("svideo"), SMEDIA("smedia"), STOPIC("stopic"),
        WATCH_POINT("watch_point"), TEXTLINK("textlink"), PERDOWNLOADED("perdownloaded");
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
    }

    public static class VMISRecVideoInfo implements Serializable {
        private boolean is_top_show;
        private String blockid, topic_id, topic_name, topic_icon;
        private int is_subscribe;

        public boolean is_top_show() { return is_top_show; }
        public String getBlockid() { return blockid; }
        public int getIs_subscribe() { return is_subscribe; }
        public void setIs_subscribe(int is_subscribe) { this.is_subscribe = is_subscribe; }
        public String getTopic_id() { return topic_id; }
        public String getTopic_name() { return topic_name; }
        public String getTopic_icon() { return topic_icon; }
    }

    public String getVideo_id() { return video_id; }
    public void setVideo_id(String video_id) { this.video_id = video_id; }
    public String getMis_vid() { return mis_vid; }
    public void setMis_vid(String mis_vid) { this.mis_vid = mis_vid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStill() { return still; }
    public void setStill(String still) { this.still = still; }
    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public double getRatio() { return ratio; }
    public String getTopic_id() { return topic_id; }
    public String getTopic_name() { return topic_name; }
    public void setTopic_id(String topic_id) { this.topic_id = topic_id; }
    public void setTopic_name(String topic_name) { this.topic_name = topic_name; }
    public String getTopic_icon() { return topic_icon; }
    public String getStp() { return stp; }
    public String getBlock_id() { return block_id; }
    public String getStyle() { return style; }
    public boolean isRelative() { return relative; }
    public String getReportId() { return video_id; }
    public String getChannel_id() { return channel_id; }
    public String getChannelId() { return channel_id; }
    public void setChannelId(String channelId) { this.channel_id = channelId; }
    public boolean isPraised() { return praised; }
    public void setPraised(boolean praised) { this.praised = praised; }
    public String getShare() { return share; }
    public void setShare(String share) { this.share = share; }
    public String getPlay_num() { return play_num; }
    public String getPlaynum() { return play_num; }
    public String getComment_num() { return comment_num; }
    public String getLike_num() { return like_num; }

    /** The nested info, made from the video's own topic fields when the server sent none. */
    public VMISRecVideoInfo getInfo() {
        if (info == null) {
            info = new VMISRecVideoInfo();
            info.topic_id = topic_id;
            info.topic_name = topic_name;
            info.topic_icon = topic_icon;
        }
        return info;
    }

    public int getIs_subscribe() { return getInfo().getIs_subscribe(); }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof VMISVideoInfo && video_id != null && video_id.equals(((VMISVideoInfo) o).video_id);
    }

    @Override
    public int hashCode() {
        return video_id == null ? 0 : video_id.hashCode();
    }
}
