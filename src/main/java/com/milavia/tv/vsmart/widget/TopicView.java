package com.milavia.tv.vsmart.widget;

import android.content.Context;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

/** A topic row: a video row whose follow control follows the topic (8), with a "more" control (6). */
public class TopicView extends RadioView {

    public TopicView(Context context) {
        super(context);
        bind(R.id.radio_more, 6).setVisibility(VISIBLE);
    }

    @Override
    protected int followCode() {
        return 8;
    }

    @Override
    protected boolean showFollow(VMISVideoInfo entity) {
        return entity.getInfo() != null;
    }
}
