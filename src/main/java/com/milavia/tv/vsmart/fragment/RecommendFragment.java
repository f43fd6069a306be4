/*
 * Each load asks VMIS for the theme's recommend blocks and replaces the whole list, so pull-down
 * and retry both rebuild it and there is no paging. mSubscriber holds the latest request, which a
 * new load cancels. The rows here are blocks rather than single videos. So noInterest searches
 * each block for the video, removes it, drops the block once it is empty, and posts an EntityEvent
 * DELETE with this page's channel id.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;

import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** A recommend theme: its blocks, each a title and its videos. */
public class RecommendFragment extends TopicCommonFragment {
    private FSSubscriber<VMISRecommendDataList> mSubscriber;

    @Override
    protected void getParams(Bundle bundle) {
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_topic_common;
    }

    @Override
    public void setFragmentTag() {
    }

    /**
     * No scroll listener is added: without paging there is nothing to load at the list end.
     */
    @Override
    protected void initListener() {
    }

    @Override
    protected void initViews() {
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(REFRESH_TYPE_DOWN, false);
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getData(REFRESH_TYPE_FIRST, true);
            }

            @Override
            public void option() {
            }
        });
    }

    @Override
    protected void getData(String flag, boolean isShowLoading) {
        if (isShowLoading) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }
        // The previous request is unsubscribed so that only the newest one fills the list.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new FSSubscriber<VMISRecommendDataList>() {
            @Override
            public void onSuccess(VMISRecommendDataList data) {
                List<VMISRecommendListEntity> blocks = data.getBlocks();
                filterData(blocks);
                // Every success, first or down, clears and refills the list, so a refresh never
                // duplicates blocks.
                mVideoInfoList.clear();
                mVideoInfoList.addAll(blocks);
                mCommonAdapter.notifyDataSetChanged();
                done();
            }

            @Override
            public void onFailed(Throwable e) {
                // On failure the old blocks stay; done only stops the spinner and shows the state
                // for what is left.
                done();
            }
        };
        VMIS.instance().getRecommendList(mPageChannelId, mSubscriber);
    }

    private void done() {
        mPtrLayout.refreshComplete();
        mLoadingView.showResult(mVideoInfoList.isEmpty());
    }

    /** The rows are the blocks' videos, so the row is taken out of its block. */
    @Override
    public void noInterest(VMISVideoInfo videoInfo) {
        for (VMISRecommendListEntity block : mVideoInfoList) {
            // remove compares by VMISVideoInfo's equals and is true only for the block that held
            // the video.
            if (block.getVideos().remove(videoInfo)) {
                STAT.instance().reportEvent("homevideo", "dislike", videoInfo.getTemplate(), "", videoInfo.getReportId(), getContext());
                // Asked for the removed video only; true makes the activity finish its player.
                if (shoudStopPlay(videoInfo)) {
                    mActivity.noPlayerFinish();
                }
                // An emptied block is removed as well, so no block is left without videos.
                if (block.getVideos().isEmpty()) {
                    mVideoInfoList.remove(block);
                }
                mCommonAdapter.notifyDataSetChanged();
                CommonFragment.EntityEvent event = new CommonFragment.EntityEvent();
                event.channelId = mPageChannelId;
                event.entity = videoInfo;
                event.type = CommonFragment.EntityEvent.DELETE;
                EventBus.getDefault().post(event);
                // Returns right after mVideoInfoList may have lost a block, which would otherwise
                // break the for-each iterator on its next step.
                return;
            }
        }
    }

    @Override
    protected void onDestroyFragment() {
        mSubscriber.unsubscribe();
    }
}
