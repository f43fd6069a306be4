/*
 * Builds one video row from per_downloaded_view_layout and reports taps on its controls to an
 * IClickListener, passing the row, its video and a numeric code. setData fills the title, counts,
 * tags, follow label and picture, and stores the video and listener that the click handlers read.
 * setData must therefore run before any tap. Subclasses change the follow code through followCode
 * and decide when the follow control shows through showFollow.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

/** A video row: picture (1), title (9), tags (11), follow (7), comment (10), share (2), settings (4). */
public class RadioView extends LinearLayout {

    public ImageView radioPic;
    protected TextView mTitle, mCount, mCommentCount, mFollow;
    protected TagsContaner mTags;
    protected VMISVideoInfo mEntity;
    private IClickListener mListener;

    public RadioView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.per_downloaded_view_layout, this);
        int width = FSScreen.getScreenWidth(context);
        // The picture container is sized to full screen width at 16:9. For example, 1080 px wide
        // gives 1080 * 9 / 16 = 607 px, because integer division rounds down.
        findViewById(R.id.radio_container).setLayoutParams(new LayoutParams(width, width * 9 / 16));
        radioPic = (ImageView) bind(R.id.radio_pic, 1);
        mTitle = (TextView) bind(R.id.radio_title, 9);
        // followCode is called from the constructor, so a subclass override runs before that
        // subclass's own field initializers.
        mFollow = (TextView) bind(R.id.radio_follow, followCode());
        bind(R.id.radio_comment_pic, 10);
        bind(R.id.radio_share, 2);
        bind(R.id.radio_setting, 4);
        mCount = (TextView) findViewById(R.id.radio_count);
        mCommentCount = (TextView) findViewById(R.id.radio_comment_count);
        mTags = (TagsContaner) findViewById(R.id.tag_contaner);
    }

    /**
     * The code is fixed when the control is bound, but the video and listener are read at tap
     * time. A recycled row therefore reports whatever setData stored last.
     */
    protected View bind(int id, final int code) {
        View v = findViewById(id);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(RadioView.this, mEntity, code);
            }
        });
        return v;
    }

    protected int followCode() {
        return 7;
    }

    protected boolean showFollow(VMISVideoInfo entity) {
        return entity.getInfo() != null && !TextUtils.isEmpty(entity.getInfo().getTopic_id());
    }

    public void setData(VMISVideoInfo entity, int position, IClickListener listener) {
        mEntity = entity;
        mListener = listener;
        mTitle.setText(entity.getTitle());
        String duration = entity.getDuration();
        // Shows the play count, then the play_num_text string, then " / " and the duration. The
        // duration is read as seconds, so "82" gives 01:22. An empty duration leaves that suffix
        // off.
        mCount.setText(entity.getPlay_num() + getResources().getString(R.string.play_num_text)
                + (TextUtils.isEmpty(duration) ? "" : " / " + DateUtils.formatElapsedTime(Long.parseLong(duration))));
        String comments = entity.getComment_num();
        // A comment count of "0" is shown blank, the same as a missing count.
        mCommentCount.setText(TextUtils.isEmpty(comments) || "0".equals(comments) ? "" : comments);
        mTags.setOnClickListener(listener);
        mTags.setData(entity);
        mFollow.setVisibility(showFollow(entity) ? VISIBLE : GONE);
        // The label is updated only when info exists. A row without info keeps its earlier text,
        // but both showFollow versions hide the control in that case.
        if (entity.getInfo() != null) {
            mFollow.setText(entity.getInfo().getIs_subscribe() == 1 ? R.string.row_followed : R.string.row_follow);
        }
        // A placeholder keeps radioPic's drawable set, which the list pages copy for the player.
        Glide.with(getContext()).load(entity.getStill()).placeholder(R.drawable.image_default_layout)
                .error(R.drawable.image_default_layout).centerCrop().into(radioPic);
    }
}
