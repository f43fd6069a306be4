/*
 * A full-screen overlay controlled by show(Type). LOADING shows only the spinner, the two error
 * types show the message and the retry button, and GONE hides the whole view. showResult turns a
 * finished load into a type and checks the network only when the result is empty. Retry taps go to
 * the ILoadingListener.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.vsmart.R;

/** Full-page loading indicator; the error states show a message and a retry button. */
public class VPlusLoadingView extends LinearLayout {

    public enum Type {LOADING, GONE, ERROR_NO_DATA, ERROR_NO_NET}

    public interface ILoadingListener {
        void retry();

        void option();
    }

    private final ProgressBar mProgress;
    private final TextView mMessage;
    private final Button mRetry;
    private ILoadingListener mListener;

    public VPlusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes the overlay consume taps instead of letting them reach the page
        // beneath.
        setClickable(true);
        setBackgroundColor(getResources().getColor(R.color.loading_view_bg));
        mProgress = new ProgressBar(context);
        mMessage = new TextView(context);
        mRetry = new Button(context);
        mRetry.setText(R.string.loading_retry);
        mRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.retry();
            }
        });
        addView(mProgress);
        addView(mMessage);
        addView(mRetry);
        // The view starts hidden until a caller picks a state.
        show(Type.GONE);
    }

    public void setLoadingListener(ILoadingListener listener) {
        mListener = listener;
    }

    /** Hides itself after a load, or shows why the page is empty: no data, or no network. */
    public void showResult(boolean empty) {
        // An empty result with a network gives ERROR_NO_DATA, and an empty result without one
        // gives ERROR_NO_NET. A non-empty result gives GONE whatever the network.
        show(!empty ? Type.GONE : FSDevice.Network.isAvailable(getContext()) ? Type.ERROR_NO_DATA : Type.ERROR_NO_NET);
    }

    public void show(Type type) {
        boolean error = type == Type.ERROR_NO_DATA || type == Type.ERROR_NO_NET;
        setVisibility(type == Type.GONE ? GONE : VISIBLE);
        mProgress.setVisibility(type == Type.LOADING ? VISIBLE : GONE);
        mMessage.setVisibility(error ? VISIBLE : GONE);
        mRetry.setVisibility(error ? VISIBLE : GONE);
        // The message text is set for every type and falls back to the no-data text, but it is
        // visible only for the two error types.
        mMessage.setText(type == Type.ERROR_NO_NET ? R.string.loading_no_net : R.string.loading_no_data);
    }
}
