/*
 * Loads a channel's videos into the list inherited from CommonFragment, one request at a time. The
 * pull-to-refresh handler, the loading view's retry and a scroll listener near the list end all
 * call getData. getData cancels any pending request, picks the page and builds a callback that
 * merges the result into the list. mSubscriber also serves as the busy flag: it is non-null only
 * while a request is pending. Subclasses can change where a page comes from by overriding request.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/** A channel's videos: first load, pull-down ("down", new rows on top) and paging ("up"). */
public class ChannelVideoFragment extends CommonFragment {
    /**
     * Pending request, or null when idle; protected so subclasses can cancel and clear it.
     */
    protected FSSubscriber<VMISVideoDataList> mSubscriber;
    /**
     * Last page merged by a first or up load; a down refresh asks for page 1 and leaves this value
     * unchanged.
     */
    private int mPage;
    /**
     * Set when an up load returns no videos; it blocks further paging until a first load resets
     * it.
     */
    private boolean mNoMore;

    @Override
    protected void getParams(Bundle bundle) {
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.THEME;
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
    protected void initListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages only when idle, not exhausted, and already holding rows, so it cannot race
                // the first load. The last visible row must also be near the end: if
                // MIN_NUM_REQUEST_NEXT_PAGE were 3, with 20 adapter items position 17 or later
                // triggers.
                if (mSubscriber == null && !mNoMore && !mVideoInfoList.isEmpty()
                        && mLayoutManager.findLastVisibleItemPosition() >= mCommonAdapter.getItemCount() - MIN_NUM_REQUEST_NEXT_PAGE) {
                    getData(REFRESH_TYPE_UP, false);
                }
            }
        });
    }

    /** Asks for one page; subclasses pick the source. */
    protected void request(String page, String fromType, FSSubscriber<VMISVideoDataList> subscriber) {
        VMIS.instance().getVideoList(page, mPageChannelId, fromType, subscriber);
    }

    @Override
    protected void getData(final String fromType, boolean first) {
        if (first) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }
        // Keeps one request at a time: the previous subscriber is unsubscribed before the field is
        // replaced.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        final boolean up = REFRESH_TYPE_UP.equals(fromType);
        // Up asks for the page after the last merged one (mPage 2 gives page 3); first and down
        // both ask for page 1.
        final int page = up ? mPage + 1 : 1;
        mSubscriber = new FSSubscriber<VMISVideoDataList>() {
            @Override
            public void onSuccess(VMISVideoDataList data) {
                // Cleared first so the scroll listener treats the fragment as idle again.
                mSubscriber = null;
                List<VMISVideoInfo> videos = data.getVideos();
                if (REFRESH_TYPE_FIRST.equals(fromType)) {
                    mVideoInfoList.clear();
                    mNoMore = false;
                }
                // A down refresh brings page 1 but keeps mPage, so the next up load continues
                // after the deepest page already merged.
                if (!REFRESH_TYPE_DOWN.equals(fromType)) {
                    mPage = page;
                }
                if (up) {
                    // An empty up page ends paging; a down load never changes mNoMore.
                    mNoMore = videos.isEmpty();
                }
                // Runs before the insert, on both the current rows and the new ones, so the
                // filtered videos are what gets merged.
                filterData(mVideoInfoList, videos);
                // Up appends at the end; first (after the clear) and down insert at index 0, so
                // pulled-down videos appear above the current rows.
                mVideoInfoList.addAll(up ? mVideoInfoList.size() : 0, videos);
                mCommonAdapter.notifyDataSetChanged();
                done();
            }

            @Override
            public void onFailed(Throwable e) {
                mSubscriber = null;
                done();
            }
        };
        request(String.valueOf(page), fromType, mSubscriber);
    }

    /**
     * Called after both success and failure: it stops the pull spinner and lets the loading view
     * pick its state from whether the list is empty.
     */
    private void done() {
        mPtrLayout.refreshComplete();
        mLoadingView.showResult(mVideoInfoList.isEmpty());
    }

    @Override
    protected void onDestroyFragment() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
    }
}
