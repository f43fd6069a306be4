/*
 * Shows the video's topic as one "#name" text and reports taps on it with code 11 to the
 * IClickListener. setOnClickListener here is an overload that takes the app's IClickListener, so
 * View's own click listener is left untouched.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

/** The row's tags: its topic, which opens the topic page (code 11). */
public class TagsContaner extends LinearLayout {

    private final TextView mTopicTag;
    private IClickListener mListener;
    private VMISVideoInfo mEntity;

    public TagsContaner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTopicTag = new TextView(context);
        mTopicTag.setTextColor(getResources().getColor(R.color.tag_text));
        mTopicTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClick(TagsContaner.this, mEntity, 11);
            }
        });
        addView(mTopicTag);
    }

    public void setOnClickListener(IClickListener listener) {
        mListener = listener;
    }

    public void setData(VMISVideoInfo entity) {
        mEntity = entity;
        String topic = entity.getTopic_name();
        // The text is set even while the tag is hidden; visibility alone decides whether it shows.
        mTopicTag.setVisibility(TextUtils.isEmpty(topic) ? GONE : VISIBLE);
        mTopicTag.setText("#" + topic);
    }
}
