package com.milavia.tv.vsmart.autodownload;

import com.google.gson.Gson;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** A video with its download task's state (0 waiting, 1 downloading, 2 done, 3 paused), progress and file. */
public class VMISVideoPregressInfo extends VMISVideoInfo {
    private static final Gson GSON = new Gson();
    private int state;
    private int progress;
    private String filePath;

    /** A copy of the video with the task's state, or waiting with no task yet. */
    public static VMISVideoPregressInfo of(VMISVideoInfo video, DownloadTask task) {
        VMISVideoPregressInfo info = GSON.fromJson(GSON.toJson(video), VMISVideoPregressInfo.class);
        info.setState(task == null ? 0 : task.getState());
        info.setProgress(task == null ? 0 : task.getProgress());
        info.setFilePath(task == null || task.getState() != 2 ? null : task.getFilePath());
        return info;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
