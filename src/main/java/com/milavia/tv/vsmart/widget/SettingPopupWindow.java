/*
 * A popup of per-video actions that forwards each tap to an ISettingListener. setVideoInfo must be
 * called before the popup is shown, because the labels and every callback use the stored video.
 * Like and collection taps keep the popup open and then re-read their labels from FSDB, so the
 * listener has to finish its FSDB change before returning. Not interested, report and download
 * close the popup first and then call the listener.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

/** A row's settings: not interested, report, like, collection, download. */
public class SettingPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface ISettingListener {
        void noInterest(VMISVideoInfo videoInfo);

        void report(VMISVideoInfo videoInfo);

        void interest(VMISVideoInfo videoInfo);

        void collection(VMISVideoInfo videoInfo);

        void download(VMISVideoInfo videoInfo);
    }

    private final ISettingListener mListener;
    private final TextView mLike, mCollection;
    private VMISVideoInfo mVideoInfo;

    public SettingPopupWindow(Activity activity, ISettingListener listener) {
        super(activity);
        mListener = listener;
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_setting_pop, null);
        setContentView(content);
        // Every action view shares this one handler, so onClick tells them apart only by view id.
        for (int id : new int[]{R.id.setting_no_interest, R.id.setting_report, R.id.setting_like,
                R.id.setting_collection, R.id.setting_download}) {
            content.findViewById(id).setOnClickListener(this);
        }
        mLike = (TextView) content.findViewById(R.id.setting_like);
        mCollection = (TextView) content.findViewById(R.id.setting_collection);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setVideoInfo(VMISVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
        showState();
    }

    private void showState() {
        // Liked is looked up by mis_vid alone, while collected is matched on both mis_vid and
        // title, so a collection stored under a different title reads as not collected.
        boolean liked = FSDB.instance().getPersonLikeAPI().getLikeById(mVideoInfo.getMis_vid()) != null;
        boolean collected = FSDB.instance().getMyCollectionAPI()
                .getMyCollection(mVideoInfo.getMis_vid(), mVideoInfo.getTitle()) != null;
        mLike.setText(liked ? R.string.setting_liked : R.string.setting_like);
        mCollection.setText(collected ? R.string.setting_collected : R.string.setting_collect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_like:
                mListener.interest(mVideoInfo);
                showState();
                return;
            case R.id.setting_collection:
                mListener.collection(mVideoInfo);
                showState();
                return;
        }
        // Only the other three ids get here, and the popup is already dismissed when their
        // callbacks run.
        dismiss();
        switch (v.getId()) {
            case R.id.setting_no_interest:
                mListener.noInterest(mVideoInfo);
                break;
            case R.id.setting_report:
                mListener.report(mVideoInfo);
                break;
            case R.id.setting_download:
                mListener.download(mVideoInfo);
                break;
        }
    }
}
