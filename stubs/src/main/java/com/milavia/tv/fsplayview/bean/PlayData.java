// Stand-in for the maker's player library (fsplayview): what a player plays.
package com.milavia.tv.fsplayview.bean;

public class PlayData {
    public VideoParam videoParam;

    public PlayData(String mediaId, String title, String still, String url) {
        videoParam = new VideoParam(mediaId, title, still, url);
    }

    public static class VideoParam {
        private final String mMediaId, mTitle, mStill, mUrl;

        VideoParam(String mediaId, String title, String still, String url) {
            mMediaId = mediaId;
            mTitle = title;
            mStill = still;
            mUrl = url;
        }

        public String getMediaId() {
            return mMediaId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getStill() {
            return mStill;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
