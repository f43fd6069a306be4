/*
 * Wraps the shared player and closes it on a sideways swipe. onInterceptTouchEvent takes over a
 * gesture once horizontal travel passes the touch slop and exceeds vertical travel; onTouchEvent
 * then measures the swipe on release and, beyond a third of the frame's width, dismiss destroys
 * the player, hides the frame and clears FSStreamer's current media id. Swipes are ignored with no
 * FSPlayView child or in full-screen mode.
 */
package com.milavia.tv.vsmart.flyingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.play.FSStreamer;

/** The shared player's frame: a sideways swipe over a third of its width stops and hides the player. */
public class FlyingViewSlideToDismiss extends FrameLayout {
    private final int mTouchSlop;
    /**
     * Down coordinates, set by either handler and read by both.
     */
    private float mDownX;
    private float mDownY;

    public FlyingViewSlideToDismiss(Context context) {
        this(context, null);
    }

    public FlyingViewSlideToDismiss(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private FSPlayView player() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FSPlayView) {
                return (FSPlayView) child;
            }
        }
        return null;
    }

    private boolean swipeAllowed() {
        FSPlayView player = player();
        return player != null && player.getCurMode() != BaseViewControl.ScreenMode.FULL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            // E.g. with slop 16, dx 20 and dy 10 the frame takes the gesture; dx 12 leaves it with
            // the child.
            return swipeAllowed() && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claims the gesture when no child took the down event, so the release still
                // arrives here.
                return true;
            case MotionEvent.ACTION_UP:
                // E.g. a frame 900 px wide needs more than 300 px of horizontal travel.
                if (swipeAllowed() && Math.abs(ev.getX() - mDownX) > getWidth() / 3f
                        && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    dismiss();
                }
                return true;
            default:
                return true;
        }
    }

    private void dismiss() {
        // player() is not null here, since swipeAllowed was checked just before.
        player().onDestroy();
        setVisibility(GONE);
        FSStreamer.getInstance().setCurrentPlayMediaId(null);
    }
}
