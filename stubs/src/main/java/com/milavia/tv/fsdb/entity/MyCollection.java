// Stand-in for the maker's collected-video row (fsdb library).
package com.milavia.tv.fsdb.entity;

public class MyCollection {
    private String mis_vid, video_id, title, still, template, duration;
    private long time;

    public String getMis_vid() { return mis_vid; }
    public void setMis_vid(String mis_vid) { this.mis_vid = mis_vid; }
    public String getVideo_id() { return video_id; }
    public void setVideo_id(String video_id) { this.video_id = video_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStill() { return still; }
    public void setStill(String still) { this.still = still; }
    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
