package com.milavia.tv.vsmart.flyingview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the shared player over the list row it plays, following the list as it scrolls. While
 * the row is out of the list area (between the top and bottom border offsets), or after
 * setViewToFloatView, the player is a small window in the bottom right corner.
 */
public class FlyingViewScheduler {
    public interface NotifySurfaceViewChange {
        void change(BaseViewControl.ScreenMode mode);
    }

    /** Posted when the list moves without scrolling (the pull-down header): re-places the player. */
    public static class OnViewPosChangedEvent {
    }

    private static final int FLOAT_MARGIN_DP = 8;
    private Activity mActivity;
    private View mContainer;
    private FSPlayView mFlyingView;
    private FlyingViewSlideToDismiss mDismiss;
    private NotifySurfaceViewChange mNotify;
    private RecyclerView mRecyclerView;
    private int mRowPosition = RecyclerView.NO_POSITION;
    private View mAttachView;
    /** Where the player's top sits below the attached view's row top. */
    private int mRowOffset;
    private int mTopBorderOffset;
    private int mBottomBorderOffset;
    private boolean mPaused;
    private boolean mTmpPaused;
    private boolean mFloat;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            place();
        }
    };

    public void init(Activity activity, View container, FSPlayView flyingView, FlyingViewSlideToDismiss dismiss,
                     NotifySurfaceViewChange notify) {
        mActivity = activity;
        mContainer = container;
        mFlyingView = flyingView;
        mDismiss = dismiss;
        mNotify = notify;
        if (activity instanceof MediaBaseFragmentActivity) {
            flyingView.setPlayCallback(((MediaBaseFragmentActivity) activity).mPlayCallback);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        detach();
    }

    private void detach() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView = null;
        }
    }

    /**
     * Places the player over the view (a row of the list, or a view inside one) and follows it.
     * topOffset is -(status bar - shift in the row + tab strip height), as the list pages pass it.
     */
    public void attachPlay(View view, RecyclerView recyclerView, int topOffset, int bottomOffset) {
        detach();
        View row = view;
        while (row.getParent() != recyclerView) {
            row = (View) row.getParent();
        }
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRowPosition = recyclerView.getChildAdapterPosition(row);
        mAttachView = row;
        mRowOffset = top(view) - top(row) + topOffset + FSScreen.getStatusBarHeight(mActivity)
                + mActivity.getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height);
        mFloat = false;
        place();
    }

    /** Places the player over the view once, without following a list (landscape). */
    public void attachContinuePlay(View view) {
        detach();
        mAttachView = view;
        mRowOffset = 0;
        mFloat = false;
        place();
    }

    private static int top(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[1];
    }

    private void place() {
        if (mPaused || mTmpPaused || mFloat || mContainer == null || mAttachView == null) {
            return;
        }
        View row = mRecyclerView == null ? mAttachView : mRecyclerView.getLayoutManager().findViewByPosition(mRowPosition);
        View parent = (View) mContainer.getParent();
        int height = FSMediaScreen.mSmallHeight;
        int y = row == null ? 0 : top(row) - top(parent) + mRowOffset;
        int areaTop = mTopBorderOffset;
        int areaBottom = parent.getHeight() + mBottomBorderOffset;
        if (mRecyclerView != null) {
            areaTop = Math.max(areaTop, top(mRecyclerView) - top(parent));
            areaBottom = Math.min(areaBottom, top(mRecyclerView) - top(parent) + mRecyclerView.getHeight());
        }
        if (row == null || y + height / 2 < areaTop || y + height / 2 > areaBottom) {
            showFloat();
            return;
        }
        resize(FSMediaScreen.mWidth, height);
        mContainer.setTranslationX(0);
        mContainer.setTranslationY(y - ((ViewGroup.MarginLayoutParams) mContainer.getLayoutParams()).topMargin);
    }

    private void showFloat() {
        View parent = (View) mContainer.getParent();
        int margin = FSScreen.dip2px(mActivity, FLOAT_MARGIN_DP);
        int width = FSMediaScreen.mWidth / 2;
        int height = FSMediaScreen.mSmallHeight / 2;
        resize(width, height);
        mContainer.setTranslationX(parent.getWidth() - width - margin);
        mContainer.setTranslationY(parent.getHeight() + mBottomBorderOffset - height - margin
                - ((ViewGroup.MarginLayoutParams) mContainer.getLayoutParams()).topMargin);
    }

    private void resize(int width, int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            mContainer.setLayoutParams(lp);
            if (mNotify != null) {
                mNotify.change(mFlyingView.getCurMode());
            }
        }
    }

    public void setViewToFloatView() {
        if (mContainer == null || mPaused) {
            return;
        }
        mFloat = true;
        showFloat();
    }

    public void setViewToAttachView() {
        mFloat = false;
        place();
    }

    /** Whether the player was last attached to a row inside the view. */
    public boolean isAttachedIn(View view) {
        for (Object v = mRecyclerView != null ? mRecyclerView : mAttachView; v instanceof View; v = ((View) v).getParent()) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    public void pauseAttacher() {
        mPaused = true;
    }

    public void resumeAttacher() {
        mPaused = false;
        place();
    }

    /** Stops following until the current layout pass is done, then re-places the player. */
    public void tmpPauseAttacher() {
        if (mTmpPaused || mContainer == null) {
            return;
        }
        mTmpPaused = true;
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                mTmpPaused = false;
                place();
            }
        });
    }

    public void setTopBorderOffset(int offset) {
        mTopBorderOffset = offset;
    }

    public void setBottomBorderOffset(int offset) {
        mBottomBorderOffset = offset;
    }

    public FSPlayView getmFlyingView() {
        return mFlyingView;
    }

    public FlyingViewSlideToDismiss getDissmisProcesser() {
        return mDismiss;
    }

    @Subscribe
    public void onViewPosChanged(OnViewPosChangedEvent event) {
        place();
    }
}
