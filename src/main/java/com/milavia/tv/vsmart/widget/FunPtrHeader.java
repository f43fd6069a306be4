/*
 * Pull-to-refresh header for PtrFrameLayout that turns a progress icon. While the user drags, the
 * icon's rotation follows the pull distance. While a refresh runs, an endless ObjectAnimator spins
 * it a full turn every two seconds. PtrFrameLayout drives the header through the PtrUIHandler
 * callbacks: refresh begin starts the spin, and completion, reset and window detach cancel it.
 * Every position change also posts an OnViewPosChangedEvent on the default EventBus.
 */
package com.milavia.tv.vsmart.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import org.greenrobot.eventbus.EventBus;

public class FunPtrHeader extends FrameLayout implements PtrUIHandler {
    private static final String TAG = FunPtrHeader.class.getSimpleName();

    private ObjectAnimator mInfiniteAnimation;
    private View mRotateView;
    /**
     * Milliseconds per full turn. It is read only by buildAnimation, so changing it afterwards has
     * no effect.
     */
    private int mRotateAniTime = 2000;

    public FunPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public FunPtrHeader(Context context) {
        this(context, null);
    }

    public FunPtrHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initViews() {
        // mRotateView must be set before buildAnimation, which targets it.
        mRotateView = LayoutInflater.from(getContext()).inflate(R.layout.ptr_fun_header, this).findViewById(R.id.fun_progressbar);
        buildAnimation();
        resetView();
    }

    @Override
    protected void onDetachedFromWindow() {
        hideRotateView();
        // Cancels the infinite animator so it does not keep running after the view leaves the
        // window.
        super.onDetachedFromWindow();
    }

    private void buildAnimation() {
        // Animates the view's rotation property from 0 to 360 degrees. onUIPositionChange writes
        // that same property directly while the user drags.
        mInfiniteAnimation = ObjectAnimator.ofFloat(mRotateView, "rotation", 0, 360);
        mInfiniteAnimation.setDuration(mRotateAniTime);
        mInfiniteAnimation.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void resetView() {
        hideRotateView();
    }

    private void hideRotateView() {
        if (mRotateView != null) {
            // clearAnimation removes only view Animations, so the ObjectAnimator must be cancelled
            // separately. Cancelling leaves the rotation wherever it stopped.
            mRotateView.clearAnimation();
            mInfiniteAnimation.cancel();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        hideRotateView();
        // Cancelling first makes start restart cleanly from 0 degrees.
        mInfiniteAnimation.start();
    }

    /**
     * Runs the same steps as onUIRefreshBegin, for starting the spin outside a pull gesture.
     */
    public void startAnimation() {
        hideRotateView();
        mInfiniteAnimation.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        hideRotateView();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int offsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // Dropping from at or above the refresh threshold to below it during a drag in prepare
        // state turns the icon backwards by the pulled fraction. For example, with offset 200 and
        // position 150, r is 270 and the rotation is -270.
        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (mRotateView != null) {
                    float r = (float) currentPos / offsetToRefresh * 360;
                    mRotateView.setRotation(-r);
                }
            }
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            // Crossing up past the threshold uses the same fraction, turned forwards. With offset
            // 200 and position 210, r is 378.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (mRotateView != null) {
                    float r = (float) currentPos / offsetToRefresh * 360;
                    mRotateView.setRotation(r);
                }
            }
        } else {
            // Otherwise the rotation simply follows the finger, so offset 100 at position 50 gives
            // 180 degrees. The cast makes this a float division, so an offset of 0 yields infinity
            // or NaN instead of throwing.
            if (isUnderTouch) {
                float r = (float) currentPos / offsetToRefresh * 360;
                if (mRotateView != null) {
                    mRotateView.setRotation(r);
                }
            }
        }
        // Posted on every position change, touched or not, including the scroll back after
        // release.
        EventBus.getDefault().post(new FlyingViewScheduler.OnViewPosChangedEvent());
    }
}
