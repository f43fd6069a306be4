// Stand-in for the maker's download task (download library).
package com.milavia.tv.download;

public class DownloadTask {
    private final String videoId, url, title;
    private volatile long fileSize, downloadedSize;
    private volatile int state;
    String filePath;

    public DownloadTask(String videoId, String url, String title, long fileSize) {
        this.videoId = videoId;
        this.url = url;
        this.title = title;
        this.fileSize = fileSize;
    }

    public String getVideoId() { return videoId; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public long getFileSize() { return fileSize; }
    /** 0 waiting, 1 downloading, 2 done, 3 paused. */
    public int getState() { return state; }
    public long getDownloadedSize() { return downloadedSize; }
    public String getFilePath() { return filePath; }

    public int getProgress() {
        return fileSize <= 0 ? (state == 2 ? 100 : 0) : (int) Math.min(100, downloadedSize * 100 / fileSize);
    }

    void update(int state, long downloadedSize, long fileSize) {
        this.state = state;
        this.downloadedSize = downloadedSize;
        this.fileSize = fileSize;
    }
}
