// Stand-in for the maker's player library (fsplayview): a plain view showing the still and title it plays, with a full-screen control.
package com.milavia.tv.fsplayview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.BaseViewControl.ScreenMode;
import com.milavia.tv.vsmart.R;

public class FSPlayView extends FrameLayout {

    public interface PlayCallback {
        void onRelease();

        void onFullScreen();

        void onSmallScreen();
    }

    private final ImageView mStill;
    private final TextView mTitle;
    private final TextView mFullScreen;
    private PlayData mPlayData;
    private ScreenMode mMode = ScreenMode.SMALL;
    private boolean mLocked;
    private PlayCallback mCallback;

    public FSPlayView(Context context) {
        this(context, null);
    }

    public FSPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mStill = new ImageView(context);
        mStill.setId(R.id.fs_play_still);
        mStill.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mStill, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setId(R.id.fs_play_title);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setBackgroundColor(0x66000000);
        mTitle.setPadding(16, 8, 16, 8);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mFullScreen = new TextView(context);
        mFullScreen.setId(R.id.fs_play_fullscreen);
        mFullScreen.setTextColor(Color.WHITE);
        mFullScreen.setBackgroundColor(0x66000000);
        mFullScreen.setPadding(16, 8, 16, 8);
        mFullScreen.setText(R.string.fs_play_full_screen);
        mFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback == null) {
                    return;
                }
                if (mMode == ScreenMode.SMALL) {
                    setScreenMode(ScreenMode.FULL);
                    mCallback.onFullScreen();
                } else {
                    setScreenMode(ScreenMode.SMALL);
                    mCallback.onSmallScreen();
                }
            }
        });
        addView(mFullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void play(PlayData data, Drawable holder) {
        mPlayData = data;
        mTitle.setText(data.videoParam.getTitle());
        String still = data.videoParam.getStill();
        if (TextUtils.isEmpty(still)) {
            Glide.clear(mStill);
            mStill.setImageDrawable(holder);
        } else {
            Glide.with(getContext()).load(still).placeholder(holder).into(mStill);
        }
    }

    public PlayData getmPlayData() {
        return mPlayData;
    }

    public boolean isPlaying() {
        return mPlayData != null;
    }

    public ScreenMode getCurMode() {
        return mMode;
    }

    public void setScreenMode(ScreenMode mode) {
        mMode = mode;
        mFullScreen.setText(mode == ScreenMode.FULL ? R.string.fs_play_small_screen : R.string.fs_play_full_screen);
    }

    public boolean isLockedScreen() {
        return mLocked;
    }

    public void setLockedScreen(boolean locked) {
        mLocked = locked;
    }

    public void setPlayCallback(PlayCallback callback) {
        mCallback = callback;
    }

    /** Stops: clears what was playing and tells the callback once. */
    public void onDestroy() {
        boolean wasPlaying = mPlayData != null;
        mPlayData = null;
        Glide.clear(mStill);
        mStill.setImageDrawable(null);
        mTitle.setText("");
        if (wasPlaying && mCallback != null) {
            mCallback.onRelease();
        }
    }
}
