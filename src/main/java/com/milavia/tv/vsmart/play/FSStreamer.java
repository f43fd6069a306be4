package com.milavia.tv.vsmart.play;

/** The id of what the shared player is playing. */
public class FSStreamer {
    private static final FSStreamer sInstance = new FSStreamer();
    private String mCurrentPlayMediaId;

    public static FSStreamer getInstance() {
        return sInstance;
    }

    public String getCurrentPlayMediaId() {
        return mCurrentPlayMediaId;
    }

    public void setCurrentPlayMediaId(String id) {
        mCurrentPlayMediaId = id;
    }
}
