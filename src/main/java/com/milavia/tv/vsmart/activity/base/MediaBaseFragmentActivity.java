/*
 * Base for screens that host the shared small player. Subclasses call initPlayerView after
 * setContentView; playData then starts a video in the player and records play history.
 * PlayCallback switches the player between small and full screen by resizing its container and
 * pausing or resuming the flying-view scheduler. noPlayerFinish stops playback, either from the
 * player's release callback or from a FinishPlayEvent posted on EventBus. The activity is
 * registered on EventBus from onCreate to onDestroy.
 */
package com.milavia.tv.vsmart.activity.base;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Base of every screen with the shared player (layout_player) that list pages play in. */
public class MediaBaseFragmentActivity extends FragmentActivity {
    protected FSPlayView mPlayerView;
    protected FlyingViewSlideToDismiss mSlideToDismiss;
    /**
     * Small-screen size of the player container, captured by initPlayerView and restored when
     * leaving full screen.
     */
    protected int mPlayRootViewWidth;
    protected int mPlayRootViewHeight;
    /**
     * True between setPlayerFullScreen and setPlayerSmallScreen; noPlayerFinish reads it to
     * restore the small layout before stopping.
     */
    protected boolean mIsFullScreen;
    protected FlyingViewScheduler mFlyingViewScheduler;
    protected boolean mIsLian;

    public FSPlayView.PlayCallback mPlayCallback = new FSPlayView.PlayCallback() {
        @Override
        public void onRelease() {
            noPlayerFinish();
        }

        @Override
        public void onFullScreen() {
            setPlayerFullScreen();
        }

        @Override
        public void onSmallScreen() {
            setPlayerSmallScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onFinishPlayEvent to receive FinishPlayEvent posts; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // getFlyingViewScheduler creates a scheduler if none exists, so destroy also runs on
        // screens that never called initPlayerView.
        getFlyingViewScheduler().destroy();
    }

    /** For hosts other than MainActivity: call after setContentView of a layout including layout_player. */
    protected void initPlayerView() {
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
        ViewGroup.LayoutParams lp = mSlideToDismiss.getLayoutParams();
        // A host layout may give the player its own fixed height (the play page does).
        mPlayRootViewWidth = lp.height > 0 ? lp.width : FSMediaScreen.mWidth;
        mPlayRootViewHeight = lp.height > 0 ? lp.height : FSMediaScreen.mSmallHeight;
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, null);
    }

    protected void registerLocalBroadCastReceiver() {
    }

    public FlyingViewScheduler getFlyingViewScheduler() {
        if (mFlyingViewScheduler == null) {
            mFlyingViewScheduler = new FlyingViewScheduler();
        }
        return mFlyingViewScheduler;
    }

    public PlayData getmPlayData() {
        // Null before initPlayerView, so callers may ask before a player exists.
        return mPlayerView == null ? null : mPlayerView.getmPlayData();
    }

    /** Plays the video in the shared player (a downloaded one from its file) and records it in the history. */
    public void playData(VMISVideoInfo entity, Drawable drawable) {
        // Online videos pass a null url; a downloaded entity (VMISVideoPregressInfo) supplies its
        // local file path instead.
        String url = null;
        if (entity instanceof VMISVideoPregressInfo) {
            url = ((VMISVideoPregressInfo) entity).getFilePath();
        }
        // The container is shown again here, since noPlayerFinish leaves it hidden.
        mSlideToDismiss.setVisibility(View.VISIBLE);
        mPlayerView.play(new PlayData(entity.getVideo_id(), entity.getTitle(), entity.getStill(), url), drawable);
        // Set here and cleared to null in noPlayerFinish, so FSStreamer's current id follows what
        // the shared player plays.
        FSStreamer.getInstance().setCurrentPlayMediaId(entity.getVideo_id());
        // History is recorded when playback starts, not when it ends.
        FSDB.instance().getPlayHistoryAPI().addPlayHistory(FSDataUtil.videoInfoToHistory(entity));
    }

    /** Stops and hides the shared player. */
    public void noPlayerFinish() {
        // Does nothing on screens that never called initPlayerView.
        if (mPlayerView == null) {
            return;
        }
        // Full screen is left first, restoring portrait and the saved small size, so the next
        // playData shows a small player.
        if (mIsFullScreen) {
            setPortraitMode();
            setPlayerSmallScreen();
        }
        mPlayerView.onDestroy();
        mSlideToDismiss.setVisibility(View.GONE);
        FSStreamer.getInstance().setCurrentPlayMediaId(null);
    }

    @Subscribe
    public void onFinishPlayEvent(FinishPlayEvent event) {
        noPlayerFinish();
    }

    public void setIsLian(boolean isLian) {
        mIsLian = isLian;
    }

    public void setPortraitMode() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void setPlayerFullScreen() {
        mIsFullScreen = true;
        // Paused here and resumed in setPlayerSmallScreen.
        getFlyingViewScheduler().pauseAttacher();
        ViewGroup.LayoutParams lp = mSlideToDismiss.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mSlideToDismiss.setLayoutParams(lp);
        // Clears any offset left from moving the small player, so the full-screen container starts
        // at the origin.
        mSlideToDismiss.setTranslationX(0);
        mSlideToDismiss.setTranslationY(0);
        mPlayerView.setScreenMode(BaseViewControl.ScreenMode.FULL);
        // This class only posts this event and has no subscriber for it.
        EventBus.getDefault().post(new NotifyDismiss());
    }

    protected void setPlayerSmallScreen() {
        mIsFullScreen = false;
        ViewGroup.LayoutParams lp = mSlideToDismiss.getLayoutParams();
        // Restores the size captured by initPlayerView, not whatever size the container had before
        // full screen.
        lp.width = mPlayRootViewWidth;
        lp.height = mPlayRootViewHeight;
        mSlideToDismiss.setLayoutParams(lp);
        mPlayerView.setScreenMode(BaseViewControl.ScreenMode.SMALL);
        getFlyingViewScheduler().resumeAttacher();
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void createFragment(int id) {
    }

    public void removeFragment(Fragment fragment) {
    }

    /**
     * Opens the topic list in its own TopicActivity; the bundle must carry the extras
     * TopicActivity reads.
     */
    public void showFragment(Bundle bundle) {
        TopicActivity.start(bundle, this, CommonFragment.FragmentType.TOPIC);
    }

    public void notifyStartAnimation() {
    }

    public void clearRefreshAnimation() {
    }

    /**
     * Posted on EventBus to stop the player in every registered host; eventType is not read here.
     */
    public static class FinishPlayEvent {
        public String eventType;
    }

    public static class NotifyDismiss {
    }
}
