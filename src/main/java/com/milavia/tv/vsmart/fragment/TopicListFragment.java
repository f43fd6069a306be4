/*
 * Feeds the inherited paged video list with one topic's videos. getParams stores the serialized
 * video from the bundle, and each page request asks VMIS for that video's topic id, so getParams
 * must have run before the first request.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

/** A topic's videos (the bundle's "video_entity"), page by page. */
public class TopicListFragment extends ChannelVideoFragment {

    @Override
    protected void getParams(Bundle bundle) {
        mTopicVideoInfo = (VMISVideoInfo) bundle.getSerializable("video_entity");
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.TOPIC;
    }

    @Override
    protected void request(String page, String fromType, FSSubscriber<VMISVideoDataList> subscriber) {
        // fromType is not passed on; only the topic id and the page reach VMIS.
        VMIS.instance().getTopicVideoList(mTopicVideoInfo.getTopic_id(), page, subscriber);
    }
}
