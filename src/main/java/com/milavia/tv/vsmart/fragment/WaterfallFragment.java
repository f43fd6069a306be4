/*
 * Shows one channel's videos in a two-column staggered grid that pages through the VMIS video
 * list, with pull-to-refresh at the top and loading more at the bottom. onCreateView builds the
 * views and registers with EventBus, and onActivityCreated registers the network observer and
 * sends the FIRST request. A pull-down sends DOWN, and an idle scroll that rests on the last item
 * sends UP. Each request goes through requestRelativeVideoData, which allows only one request at a
 * time, sets page and shows a footer row while it waits. Its callbacks then edit mData, notify the
 * adapter and reset the flags that gate the next request.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.WaterfallDataAdapter;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts the feed and, through getWaterfallPage, gives the adapter the page number it has reached.
 */
public class WaterfallFragment extends Fragment implements WaterfallDataAdapter.IWaterfallGetPageListener {
    private static final String TAG = WaterfallFragment.class.getSimpleName();
    /**
     * Sent to the server as the refresh type: FIRST is the initial or retry load, DOWN is a
     * pull-to-refresh, and UP loads the next page at the bottom.
     */
    private static final String REFRESH_TYPE_FIRST = "first";
    private static final String REFRESH_TYPE_DOWN = "down";
    private static final String REFRESH_TYPE_UP = "up";

    /**
     * 0 until the first request, 1 after each DOWN or FIRST, and raised by one for each UP that
     * does not fail.
     */
    int page = 0;
    /**
     * Count of videos in the last response, after the ratio filter; the update tip shows it, and
     * both the tip and onFailed reset it to 0.
     */
    int pageSize = 0;
    /**
     * Makes the network observer ignore the first notification it receives after registration.
     */
    private boolean firstRequest = true;
    /**
     * Set when a request returns nothing while the feed has rows; it blocks further UP loads until
     * the next DOWN or FIRST clears it.
     */
    private boolean noMoreTip = false;
    /**
     * Set only when a DOWN returns nothing, and nothing in this class clears it; from then on,
     * every pull-down shows the no-data tip instead of sending a request.
     */
    private boolean noMoreTipDown = false;
    /**
     * Allows only one request at a time; onSuccess and onFailed each clear it as their last step.
     */
    private boolean isRequestingData = false;
    /**
     * True for the two seconds the update tip is on screen, so handleRefresh does not start a
     * refresh on top of it.
     */
    private boolean isShowUpdate = false;
    /**
     * Each placeholder row is a single instance, marked by its template string, so remove(Object)
     * finds that exact row in mData.
     */
    private VMISVideoInfo videoFooterLoadingEntity;
    private VMISVideoInfo videoNoMoreEntity;
    public List<VMISVideoInfo> mData = new ArrayList<VMISVideoInfo>();
    private WaterfallDataAdapter adapter;

    private RecyclerView mRecyclerView;
    private FunPtrFrameLayout mPtrLayout;
    private VPlusLoadingView mVPluseLoadingView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private FSNetObserver mFsNetObserver;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Read by the callbacks. Because requests never overlap, it always holds the type of the
     * request that is answering.
     */
    private String mRefreshType;
    /**
     * -1 means no bottom position has triggered loading yet. Each DOWN or FIRST request, and each
     * failed UP, resets it to -1.
     */
    private int mLastCompletelyVisiblePos = -1;

    protected MediaBaseFragmentActivity mActivity;
    protected Context mContext;
    private View mRootView;
    private String mPageChannelId;

    @Override
    public void onAttach(Activity activity) {
        // The host is cast to MediaBaseFragmentActivity, so any other host activity throws
        // ClassCastException here.
        mContext = getActivity();
        mActivity = (MediaBaseFragmentActivity) getActivity();
        super.onAttach(activity);
    }

    public static WaterfallFragment newInstance(String channelid) {
        WaterfallFragment waterfallFragment = new WaterfallFragment();
        Bundle bundle = new Bundle();
        // onCreateView reads the channel id back under the same "channel_id" key.
        bundle.putString("channel_id", channelid);
        waterfallFragment.setArguments(bundle);
        return waterfallFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        //fragment show(expose);
        HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.waterfall_main, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPageChannelId = bundle.getString("channel_id");
        }
        initViews();
        // Paired with the unregister call in onDestroy; a recreated view keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The network observer is registered, once per fragment, before the first request is sent.
        if (mFsNetObserver == null) initNetListener();
        // Runs on every onActivityCreated, so a recreated view loads again from page 1 with the
        // full-screen loading view.
        sendSearchRequest();
    }

    /**
     * 用于获取状态数组最大值
     */
    private int findMax(int[] lastPositions) {
        // The staggered layout returns one position per column, for example {18, 19}, and the
        // largest, 19, is the last item shown in full. With two columns the array is never empty.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void initViews() {
        mPtrLayout = (FunPtrFrameLayout) mRootView.findViewById(R.id.ptr_layout);
        mPtrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After an empty pull-down, later pull-downs only show the no-data tip. That tip's
                // delayed task ends the refresh.
                if (noMoreTipDown) {
                    showUpdateInfoTip();
                } else {
                    // clearRefreshAnimation in both request callbacks undoes this.
                    mActivity.notifyStartAnimation();
                    requestRelativeVideoData(REFRESH_TYPE_DOWN);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        videoFooterLoadingEntity = new VMISVideoInfo();
        videoFooterLoadingEntity.setTemplate("footerloading");

        videoNoMoreEntity = new VMISVideoInfo();
        videoNoMoreEntity.setTemplate("nomore");

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        // Two vertical columns. GAP_HANDLING_NONE keeps the layout from moving items between
        // columns to close gaps.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        // Each item gets 2dp on its left and right, which gives a 4dp gap between the columns. The
        // bottom padding of 2 is raw pixels, not converted from dp.
        int space = FSScreen.dip2px(mContext, 2);
        mRecyclerView.setPadding(0, 0, 0, 2);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(space));
        // The adapter is built on mData, and the code edits mData and then notifies the adapter of
        // each change.
        adapter = new WaterfallDataAdapter(mContext, mData, mPageChannelId);
        adapter.SetWaterfallPageListener(this);
        mRecyclerView.setAdapter(adapter);

        mVPluseLoadingView = (VPlusLoadingView) mRootView.findViewById(R.id.loading);
        mVPluseLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // Retry from the full-screen view sends a fresh FIRST request and shows the
                // loading view again.
                sendSearchRequest();
            }

            @Override
            public void option() {

            }
        });

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only once scrolling stops. For example, with 20 items and last visible
                // positions {18, 19}, 19 equals 20 - 1, so 19 is recorded and an UP is sent unless
                // noMoreTip is set. Resting on 19 again does nothing, because it matches the
                // recorded position. Once the footer is added, the count becomes 21.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemTotalCount = mStaggeredGridLayoutManager.getItemCount();
                    int[] lastCompletelyPositions = mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                    int lastCompletelyPos = findMax(lastCompletelyPositions);
                    if (mLastCompletelyVisiblePos != lastCompletelyPos) {
                        if (lastCompletelyPos == (itemTotalCount - 1)) {
                            mLastCompletelyVisiblePos = lastCompletelyPos;
                            if (!noMoreTip) {
                                requestRelativeVideoData(REFRESH_TYPE_UP);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void initNetListener() {
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                // Later notifications reload only when the network is available and the feed is
                // empty.
                if (firstRequest) {
                    firstRequest = false;
                } else {
                    if (action.isAvailable()) {
                        if (mData != null && mData.isEmpty()) {
                            sendSearchRequest();
                        }
                    }
                }
            }
        };
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    @Subscribe
    public void handleRefresh(MainActivity.NotifyRefresh evt) {
        // Scrolls to the top. It starts a pull-to-refresh, which goes through onRefreshBegin, only
        // if no refresh, request, update tip or full-screen loading view is active.
        mRecyclerView.smoothScrollToPosition(0);
        if (!mPtrLayout.isRefreshing() && !isRequestingData && !isShowUpdate
                && mVPluseLoadingView.getVisibility() != View.VISIBLE) {
            mPtrLayout.autoRefresh();
        }
    }

    @Subscribe
    public void scrollCurrentPlayPos(HotPlayFragment2.HotPlayDestroyEvent event) {
        if (null != event) {
            String vdid = event.getVideoId();
            if (vdid != null && !vdid.isEmpty()) {
                mRecyclerView.setVisibility(View.VISIBLE);
                if (event.getData().size() > 0) {
                    int eventPage = event.getPage();
                    if (eventPage == 0) {
                        return;
                    }
                    this.page = eventPage;
                    // The event's videos are appended after the existing rows, and page takes the
                    // event's value, so the next UP asks for the page after it.
                    this.mData.addAll(event.getData());
                    adapter.notifyDataSetChanged();
                }
                int i = 0;
                // Stops at the first row with the matching video id, or at mData.size() when no
                // row matches. A match at index 0 needs no scroll.
                while (i < mData.size() && !vdid.equals(mData.get(i).getVideo_id())) {
                    i++;
                }
                if (i != 0) {
                    mRecyclerView.smoothScrollToPosition(i);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in initViews, onActivityCreated and onCreateView.
        mData.clear();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        if (mFsNetObserver != null) {
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        }
        if (null != mRootView) {
            mRootView.setVisibility(View.GONE);
            mRootView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoading() {
        mVPluseLoadingView.show(VPlusLoadingView.Type.LOADING);
    }

    public void hideLoading() {
        mVPluseLoadingView.show(VPlusLoadingView.Type.GONE);
    }

    private void sendSearchRequest() {
        // Shows the full-screen loading view; onSuccess hides it, and on failure it stays up while
        // the feed is empty.
        showLoading();
        requestRelativeVideoData(REFRESH_TYPE_FIRST);
    }

    /**
     * Adds an "updatetip" row at the top. It shows the no-data text, or the hint filled with
     * pageSize, so 12 new videos give the hint with "12". After 2000 ms the row is removed and the
     * pull-to-refresh is completed.
     */
    private void showUpdateInfoTip() {
        isShowUpdate = true;
        String updateInfo;
        if (noMoreTipDown) {
            updateInfo = mContext.getString(R.string.no_data);
        } else {
            updateInfo = String.format(mContext.getString(R.string.data_updata_hint), String.valueOf(pageSize));
        }
        pageSize = 0;
        final VMISVideoInfo videoEntity = new VMISVideoInfo();
        videoEntity.setTemplate("updatetip");
        videoEntity.setTitle(updateInfo);
        mData.add(0, videoEntity);
        adapter.notifyDataSetChanged();
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes by reference to this exact row, even if rows were added before it in the
                // meantime.
                mData.remove(videoEntity);
                adapter.notifyItemRemoved(0);
                isShowUpdate = false;
                if (mPtrLayout != null) {
                    mPtrLayout.refreshComplete();
                }
            }
        }, 2000);
    }

    private void requestRelativeVideoData(final String freshType) {
        // A call made while a request is in flight is dropped, and nothing queues it.
        if (isRequestingData) {
            return;
        } else {
            isRequestingData = true;
            // The footer row goes in only when the feed already has rows. The position passed to
            // notifyItemInserted is the old count, which is the new last index.
            if (mData.size() != 0) {
                int itemTotalCount = mStaggeredGridLayoutManager.getItemCount();
                mData.add(videoFooterLoadingEntity);
                adapter.notifyItemInserted(itemTotalCount);
            }

            // For example, FIRST sets page to 1 and two UPs raise it to 3; if the third UP fails,
            // onFailed sets it back to 2.
            if (freshType.equals(REFRESH_TYPE_DOWN) || freshType.equals(REFRESH_TYPE_FIRST)) {
                page = 1;
                mLastCompletelyVisiblePos = -1;
                noMoreTip = false;
            } else {
                ++page;
            }
            mRefreshType = freshType;

            // The page number goes as a string. The mapping function returns the response
            // unchanged, with the same video list set back on it.
            VMIS.instance().getVideoList(Integer.toString(page),
                    mPageChannelId, freshType, false, new FSFunc1() {
                        @Override
                        public Object call(Object entity) {
                            VMISVideoDataList data = (VMISVideoDataList) entity;

                            List<VMISVideoInfo> recommends = data.getVideos();

                            data.setVideos(recommends);

                            return entity;
                        }
                    }, new FSSubscriber<VMISVideoDataList>() {

                        @Override
                        public void onSuccess(VMISVideoDataList entity) {
                            List<VMISVideoInfo> list = entity.getVideos();

                            hideLoading();

                            // drop videos whose ratio is not positive
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getRatio() <= 0) {
                                    list.remove(i);
                                    i--;
                                }
                            }

                            mPtrLayout.refreshComplete();
                            pageSize = list.size();
                            int totalCount = mStaggeredGridLayoutManager.getItemCount();
                            // Removes the footer from the last position only when the adapter has
                            // rows and mData is at least as long. For example, 20 videos plus the
                            // footer give 21, so position 20 is removed.
                            if (mData.size() >= totalCount && totalCount > 0) {
                                mData.remove(videoFooterLoadingEntity);
                                adapter.notifyItemRemoved(totalCount - 1);
                            }
                            if (list.size() == 0) {
                                if (mData.size() != 0) {
                                    noMoreTip = true;
                                    if (mRefreshType.equals(REFRESH_TYPE_DOWN)) {
                                        noMoreTipDown = true;
                                    }
                  /* delete the nomore tip existed */
                                    List<VMISVideoInfo> dataList = adapter.getDatas();
                                    int itemTotalCount = mStaggeredGridLayoutManager.getItemCount();
                                    if (mData.size() >= itemTotalCount && dataList != null && dataList.size() > 0 && itemTotalCount > 0) {
                                        if (TextUtils.equals(dataList.get(itemTotalCount - 1).getTemplate(), "nomore")) {
                                            mData.remove(videoNoMoreEntity);
                                            adapter.notifyItemRemoved(itemTotalCount - 1);
                                        }
                                    }
                                    itemTotalCount = mStaggeredGridLayoutManager.getItemCount();
                                    mData.add(videoNoMoreEntity);
                                    adapter.notifyItemInserted(itemTotalCount);
                                } else {
                                    mVPluseLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                                }
                            } else {
                                // UP appends the page at the end. FIRST and DOWN insert the page
                                // at the front of the existing rows instead of replacing them.
                                if (!mRefreshType.equals(REFRESH_TYPE_DOWN) && !mRefreshType.equals(REFRESH_TYPE_FIRST)) {
                                    // A no-more tip left from before a pull-down is dropped, so it
                                    // never sits between pages.
                                    mData.remove(videoNoMoreEntity);
                                    mData.addAll(list);

                                } else {
                                    mData.addAll(0, list);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            if (mRefreshType.equals(REFRESH_TYPE_DOWN)) {
                                // For a pull-down, the update tip shows the new count, and its
                                // delayed task completes the refresh again.
                                showUpdateInfoTip();
                            }
                            mActivity.clearRefreshAnimation();
                            // Cleared last, so no new request can start while this response is
                            // still being merged.
                            isRequestingData = false;
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            if (mPtrLayout != null) {
                                mPtrLayout.refreshComplete();
                            }
                            pageSize = 0;
                            // Takes the footer off the same way onSuccess does.
                            int totalCount = mStaggeredGridLayoutManager.getItemCount();
                            if (mData.size() >= totalCount && totalCount > 0) {
                                mData.remove(videoFooterLoadingEntity);
                                adapter.notifyItemRemoved(totalCount - 1);
                            }
                            // A failed UP asks for the same page again when the bottom is reached again.
                            if (mRefreshType.equals(REFRESH_TYPE_UP)) {
                                --page;
                                mLastCompletelyVisiblePos = -1;
                            }
                            // With no network, a toast is always shown. When the feed is empty, the
                            // full-screen view shows no network, or no data for any other failure.
                            boolean isNetAvailable = FSDevice.Network.isAvailable(mContext);
                            if (!isNetAvailable) {
                                Toast.makeText(mContext, R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
                            }
                            if (mData.size() == 0) {
                                mVPluseLoadingView.showResult(true);
                            }
                            mActivity.clearRefreshAnimation();
                            isRequestingData = false;
                        }
                    });
        }
    }

    @Override
    public int getWaterfallPage() {
        return page;
    }

    /**
     * RecyclerView item之间的间距
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = 0;
        }
    }

}
