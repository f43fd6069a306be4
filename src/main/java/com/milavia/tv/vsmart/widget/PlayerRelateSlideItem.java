/*
 * One tile of a related-videos strip in the player, with a rounded still, a title and a "playing"
 * label. initView inflates the layout, rounds the still's corners, computes a tile size from the
 * screen width and two dimensions, and loads the normal and selected title colours. setData binds
 * a VMISVideoInfo and highlights the tile when it is the current video. Only the one-argument
 * constructor runs initView.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

public class PlayerRelateSlideItem extends RelativeLayout {
    private Context mContext;
    private TextView playingView;
    private ZQImageViewRoundOval videoStill;
    private TextView videoTitle;

    /**
     * Set by initView and 0 before it runs.
     */
    private int mStillRowItemWidth = 0;
    private int mStillRowItemHeight = 0;
    public PlayerRelateSlideItem(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Does not call initView, so the views and colours stay unset on instances built this way.
     */
    public PlayerRelateSlideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_player_relate_slide_item, this);
        playingView = (TextView) convertView.findViewById(R.id.topic_video_playing);
        videoStill = (ZQImageViewRoundOval) convertView.findViewById(R.id.topic_video_still);
        videoStill.setType(1);
        // The 4 dp radius is converted to pixels for the current density.
        videoStill.setRoundRadius(FSScreen.dip2px(mContext, 4));
        videoTitle = (TextView) convertView.findViewById(R.id.video_title);
        int spacing = (int) mContext.getResources().getDimension(R.dimen.relate_slide_space);
        int paddingSpace = (int) mContext.getResources().getDimension(R.dimen.play_layout_margin_left);
        // Uses the width stored in FSMediaScreen when the tile is built, not this view's measured
        // width.
        int screenWidth = FSMediaScreen.mWidth;
        // Integer division truncates the width. For example, a 1080 px screen with
        // 30 px padding and 20 px spacing gives (1080 - 60 - 20) * 2 / 3 = 666, and a height of
        // 372.
        mStillRowItemWidth = (screenWidth - paddingSpace * 2 - spacing) * 2 / 3;
        mStillRowItemHeight = (int) (mStillRowItemWidth * 0.56);
        // Both colours are resolved once here and reused on every setData.
        mNormalTextColor = mContext.getResources().getColor(R.color.player_topic_video_title_text_color);
        mSelectTextColor = mContext.getResources().getColor(R.color.player_selected_text_color);
    }

    private int mNormalTextColor;
    private int mSelectTextColor;

    public void setData(VMISVideoInfo video, boolean isCurrent) {
        FSImageLoader.display(mContext, video.getStill(), videoStill);

        // A null or empty title is written as blank, which clears text from a previous bind.
        if (!TextUtils.isEmpty(video.getTitle())) {
            videoTitle.setText(video.getTitle());
        } else {
            videoTitle.setText("");
        }

        // Only the current video gets the selected colour and the visible "playing" label.
        if (isCurrent) {
            videoTitle.setTextColor(mSelectTextColor);
            playingView.setVisibility(View.VISIBLE);
        } else {
            videoTitle.setTextColor(mNormalTextColor);
            playingView.setVisibility(View.GONE);
        }
    }
}
