/*
 * Shows a network-error bar that slides in when the network monitor reports no connection, and
 * opens the system settings when the bar or its image is tapped. The constructor inflates the
 * layout, binds the views, wires the clicks and registers the observer with the FSNetMonitor
 * singleton. onDestroy removes that observer. The observer records the last reported state in
 * isNetAvaliable. setmNetAvailableListener reads that flag, so a listener attached after the
 * network came up is still told at once.
 */
package com.milavia.tv.vsmart.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.vsmart.R;

public class FSNetErrorWidget extends LinearLayout implements View.OnClickListener {

    private LinearLayout mNetErrorLayout;
    private TextView mNetErrorText;
    private ImageView mSetWifiView;

    private Context mContext;
    /**
     * Starts false and only the observer changes it; it mirrors the last reported state, not a
     * live check.
     */
    private boolean isNetAvaliable = false;

    public FSNetErrorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_net_error, this);
        initView();
        setListeners();
        // Registered last because the observer works on mNetErrorLayout, which initView has set by
        // now. Pair it with onDestroy, which removes it.
        FSNetMonitor.getInstance().addObserver(mNetObserver);
    }

    private void initView() {
        mNetErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        mNetErrorText = (TextView) findViewById(R.id.net_error_text);
        mSetWifiView = (ImageView) findViewById(R.id.continue_close);
    }

    private void setListeners() {
        mNetErrorLayout.setOnClickListener(this);
        mSetWifiView.setOnClickListener(this);
    }

    private void startWifiSettings() {
        Intent intent = null;
        // Above API 10 this opens the general settings screen. On API 10 and below it targets the
        // WirelessSettings activity by package and class name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        mContext.startActivity(intent);
    }

    public void onDestroy() {
        FSNetMonitor.getInstance().delObserver(mNetObserver);
        // The field is cleared after removal, so the widget should not be reused after onDestroy.
        mNetObserver = null;
    }

    @Override
    public void onClick(View view) {
        // Both ids open the settings; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.net_error_layout:
            case R.id.continue_close:
                startWifiSettings();
                break;
        }
    }

    private FSNetObserver mNetObserver = new FSNetObserver() {
        @Override
        public void notify(NetAction action) {
            // Skips the update while the bar view is not yet bound.
            if (mNetErrorLayout != null) {
                if (action.isAvailable()) {
                    isNetAvaliable = true;
                    // The listener is called on every "available" report, not only when the state
                    // changes.
                    if (mNetAvailableListener != null) {
                        mNetAvailableListener.onNetAvailable();
                    }
                    // The slide-out plays only if the bar is showing, so repeated "available"
                    // reports do not replay it.
                    if (mNetErrorLayout.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_up);
                        mNetErrorLayout.startAnimation(animation);
                        mNetErrorLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Each "unavailable" report replays the slide-in and queues another 8-second
                    // hide. Earlier queued hides are not cancelled, so the bar can vanish 8 s
                    // after the first of several reports.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_up);
                    mNetErrorLayout.startAnimation(animation);
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    isNetAvaliable = false;
                    // hide the error bar again after a while
                    mNetErrorLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This runs whether or not the network has returned; the bar comes
                            // back only on the next "unavailable" report.
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_up);
                            mNetErrorLayout.startAnimation(animation);
                            mNetErrorLayout.setVisibility(View.GONE);
                        }
                    }, 8000);
                }
            }
        }
    };

    public interface NetAvailableListener {
        void onNetAvailable();
    }

    private NetAvailableListener mNetAvailableListener;

    /**
     * If the network was already reported available, the new listener is invoked immediately, so
     * attaching it late does not miss the event.
     */
    public void setmNetAvailableListener(NetAvailableListener mNetAvailableListener) {
        this.mNetAvailableListener = mNetAvailableListener;
        if (isNetAvaliable && (this.mNetAvailableListener != null)) {
            mNetAvailableListener.onNetAvailable();
        }
    }
}
