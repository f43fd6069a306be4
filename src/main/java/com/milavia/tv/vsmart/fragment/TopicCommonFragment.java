/*
 * Base fragment for a scrolling list of topic video blocks. It binds its views, builds a
 * TopicCommonAdapter over the shared mVideoInfoList, and leaves page setup and loading to
 * subclasses through abstract hooks. Row clicks arrive through an IClickListener whose int type
 * selects play, navigation, share, follow or settings actions. The SettingPopupWindow callbacks
 * change local database state, send STAT reports and remove rows from the list and the adapter
 * together. Network recovery, EventBus dismiss events and scroll state drive reloads, popup
 * closing, Glide pausing and the back-to-top icon, and onDestroy undoes what onActivityCreated
 * registered.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.TopicCommonAdapter;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.DownloadPopupWindow;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.TopicView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.funshion.share.DataUtil;
import com.funshion.share.ui.FSShareView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements SettingPopupWindow.ISettingListener, so the row menu popups call noInterest, report,
 * interest, collection and download back on this fragment.
 */
public abstract class TopicCommonFragment extends Fragment implements SettingPopupWindow.ISettingListener {
    private static final String TAG = TopicCommonFragment.class.getSimpleName();
    /**
     * These flags are getData's first argument. FIRST is used for the initial load, for resetData
     * and for the reload after network recovery. DOWN is used when a watch-point row refreshes the
     * list.
     */
    public static final String REFRESH_TYPE_FIRST = "first";
    public static final String REFRESH_TYPE_DOWN = "down";
    public static final String REFRESH_TYPE_UP = "up";
    @BindView(R.id.ptr_layout)
    FunPtrFrameLayout mPtrLayout;
    /**
     * While scrolling up, the first visible row must pass this position before the back-to-top
     * icon shows.
     */
    public final int MIN_SIZE_SHOW_TOP = 8;
    public final int MIN_NUM_REQUEST_NEXT_PAGE = 4;
    @BindView(R.id.common_fragment_root)
    public View root;
    @BindView(R.id.com_fragment_loading)
    public VPlusLoadingView mLoadingView;
    @BindView(R.id.com_fragment_rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ic_to_top)
    public ImageView mIconTop;
    protected Context mContext;
    protected MediaBaseFragmentActivity mActivity;
    protected LinearLayoutManager mLayoutManager;
    protected TopicCommonAdapter mCommonAdapter;
    /**
     * The adapter gets this same list instance, so each removal here must be followed by the
     * matching adapter notify calls.
     */
    protected List<VMISRecommendListEntity> mVideoInfoList;
    protected IClickListener mCOLlickListener;
    /**
     * If a subclass sets this in getParams, initRecyclerView hands it to the adapter in place of
     * mIClickListener.
     */
    protected IClickListener mSPClickListener;
    protected DownloadPopupWindow mDownloadPopupWindow;
    protected SettingPopupWindow mSettingPopupWindow;
    /**
     * Taken from the host activity in onAttach and stays null for other hosts.
     */
    protected PlayData mPlayData;
    protected VMISVideoInfo mTopicVideoInfo;
    /**
     * Read from the "channel_id" argument. reportClick treats null as a topic page, and "0" as a
     * theme page whose block id can come from the entity's info.
     */
    protected String mPageChannelId;
    private FSNetObserver mFsNetObserver;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Lets the network observer skip its first notification.
     */
    private boolean isFirstRequest = true;
    private PlayReportKeeper mReporter;
    protected SharePopupWindow mSharePopupWindow;

    /**
     * Creating the list here keeps it non-null before any data arrives, so the adapter and
     * callbacks can use it from the start.
     */
    public TopicCommonFragment() {
        mVideoInfoList = new ArrayList<>();
    }

    /**
     * Returns a RecommendFragment that carries args. With null args no arguments are set, so
     * onActivityCreated leaves mPageChannelId null.
     */
    public static Fragment newInstance(Bundle args) {

        Fragment fragment = new RecommendFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    /**
     * Only a MediaBaseFragmentActivity host sets mActivity and mPlayData. The click, popup and
     * playback paths dereference mActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MediaBaseFragmentActivity) {
            mActivity = (MediaBaseFragmentActivity) context;
            mPlayData = mActivity.getmPlayData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. getParams runs before initRecyclerView, so a subclass can set
        // mSPClickListener there and have it used. The adapter exists before initViews, and the
        // first load starts before the network observer is registered. A recreated view keeps the
        // fragment's one observer and EventBus registration.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPageChannelId = bundle.getString("channel_id");
        }
        getParams(bundle);
        initRecyclerView();
        initViews();
        setFragmentTag();
        initListener();
        getData(REFRESH_TYPE_FIRST, true);
        if (mFsNetObserver == null) initCommonListener();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Creates and registers the one network observer. It skips its first notification. On each
     * later notification that reports the network available, it reloads with the loading view if
     * the list is empty, then calls onNetConnected.
     */
    private void initCommonListener() {
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                // When this first notification arrives, onActivityCreated has already called
                // getData, so it only clears the flag.
                if (isFirstRequest) {
                    isFirstRequest = false;
                } else {
                    if (action.isAvailable() && mVideoInfoList != null) {
                        // A non-empty list keeps its rows and only gets the onNetConnected hook.
                        if (mVideoInfoList.isEmpty())
                            getData(REFRESH_TYPE_FIRST, true);
                        onNetConnected();
                    }
                }
            }
        };
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    /**
     * Receives the fragment arguments, which may be null. It is called from onActivityCreated and
     * from resetData, in both cases before initViews.
     */
    protected abstract void getParams(Bundle bundle);

    protected abstract int getFragmentLayoutId();

    /**
     * flag is one of the REFRESH_TYPE values. isShowLoading is true for first loads and false for
     * the watch-point refresh.
     */
    protected abstract void getData(String flag, boolean isShowLoading);

    protected abstract void initViews();

    public abstract void setFragmentTag(); //设置 fragment tag

    protected abstract void initListener();

    /**
     * Called from onDestroy after the list is cleared and the scroll and network listeners are
     * removed, and before EventBus unregisters.
     */
    protected abstract void onDestroyFragment();

    /**
     * Reloads the page for new arguments without rebuilding the adapter. clearDataViews runs first
     * so a subclass can drop old content, then the same getParams, initViews and first-load steps
     * as onActivityCreated. Because initRecyclerView is not called again, a new mSPClickListener
     * set in getParams here is not used.
     */
    public void resetData(Bundle bundle) {
        clearDataViews();
        getParams(bundle);
        initViews();
        getData(REFRESH_TYPE_FIRST, true);
    }

    /**
     * Empty hook that resetData calls before it reloads.
     */
    protected void clearDataViews() {

    }

    /**
     * Empty hook, run after every available-network notification except the first.
     */
    protected void onNetConnected() {

    }


    //区分处理 item的 响应
    private void dealItemClick(View view, VMISVideoInfo entity) {
        //若是看点标签，刷新数据，否则跳转页面
        VMISVideoInfo.Template template = VMISVideoInfo.Template.getTemplate(entity.getTemplate());
        // TEXTLINK reports the click and opens the topic list page. The six video and media
        // templates start inline playback. A template not listed leaves the switch with no action.
        switch (template) {
            case WATCH_POINT:
                mRecyclerView.smoothScrollToPosition(0);
                getData(REFRESH_TYPE_DOWN, false);  //刷新数据 即刻请求接口 做结果展示
                break;
            case TEXTLINK:
                reportClick(entity);
                Bundle bundle = new Bundle();
                bundle.putSerializable("video_entity", entity);
                bundle.putSerializable("page_type", CommonFragment.PageType.TOPIC_LIST);
                mActivity.showFragment(bundle);
                mActivity.getFlyingViewScheduler().setViewToFloatView();
                break;
            case SVIDEO:
            case SMEDIA:
            case STOPIC:
            case TOPIC:
            case MEDIA:
            case VIDEO:
                if (!isPlayingItemClick(entity)) {//防止点击正在播发的那一条视频，重新播放数据
                    reportClick(entity);
                    // The extra margin applies only when the entity's info asks for a topic
                    // header.
                    int topicHeaderMargin = 0;
                    if (entity.getInfo() != null && entity.getInfo().is_top_show()) {
                        topicHeaderMargin = FSScreen.dip2px(getContext(), 52);
                    }


                    // The top offset is the status bar height minus the header margin, plus the
                    // indicator bar height, all negated. With a 72px status bar, a 156px margin
                    // and a 120px bar, it is -((72 - 156) + 120) = -36. The bottom bound is the
                    // feature bottom height.
                    mActivity.getFlyingViewScheduler().attachPlay(view,
                            mRecyclerView,
                            -((FSScreen.getStatusBarHeight(getContext()) - topicHeaderMargin) + getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height)),
                            getResources().getDimensionPixelSize(R.dimen.feature_bottom_height)
                    );
                    // Copies the row's cover through a new mutated drawable from its constant
                    // state, so the player background can change without touching the row's image.
                    // Views other than RadioView and TopicView pass null.
                    Drawable backgoud = null;
                    if (view instanceof RadioView) {
                        ImageView imageView = ((RadioView) view).radioPic;
                        backgoud = imageView.getDrawable().getConstantState().newDrawable().mutate();
                    } else if (view instanceof TopicView) {
                        ImageView imageView = ((TopicView) view).radioPic;
                        backgoud = imageView.getDrawable().getConstantState().newDrawable().mutate();
                    }
                    FSLogcat.d("xuxj", " CommonFragment playData");
                    mActivity.playData(entity, backgoud);
                }
                break;
        }
    }

    /**
     * Sends one of three click reports. With no channel id and a known topic, it reports "topic"
     * with mTopicVideoInfo's ids. With channel "0" it reports "theme" with the entity's topic id,
     * and its info's block id when info is present. In every other case, including a null channel
     * without mTopicVideoInfo, it reports "theme" with an empty topic id. The position is indexOf
     * + 1: index 2 reports "3", and a missing entity reports "0".
     */
    private void reportClick(VMISVideoInfo entity) {
        if (mPageChannelId == null && mTopicVideoInfo != null) {
            STAT.instance().reportTopicClick("topic",
                    mTopicVideoInfo.getTopic_id(),
                    entity.getReportId(),
                    String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                    entity.getTemplate(),
                    mTopicVideoInfo.getStp(),
                    mTopicVideoInfo.getTopic_id(),
                    mTopicVideoInfo.getBlock_id(),
                    mContext);

        } else if (TextUtils.equals(mPageChannelId, "0")) {
            if (entity.getInfo() != null) {
                STAT.instance().reportTopicClick("theme",
                        mPageChannelId,
                        entity.getReportId(),
                        String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                        entity.getTemplate(),
                        entity.getStp(),
                        entity.getTopic_id(),
                        entity.getInfo().getBlockid(),
                        mContext);
            } else {
                STAT.instance().reportTopicClick("theme",
                        mPageChannelId,
                        entity.getReportId(),
                        String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                        entity.getTemplate(),
                        entity.getStp(),
                        entity.getTopic_id(),
                        entity.getBlock_id(),
                        mContext);
            }
        } else {
            STAT.instance().reportTopicClick("theme",
                    mPageChannelId,
                    entity.getReportId(),
                    String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                    entity.getTemplate(),
                    entity.getStp(),
                    "",
                    entity.getBlock_id(),
                    mContext);
        }

    }

    /**
     * True only when the floating player exists, holds play data with a video param, and its media
     * id equals the entity's video id. A null entity or no player gives false.
     */
    protected boolean isPlayingItemClick(VMISVideoInfo entity) {
        if (mActivity.getFlyingViewScheduler().getmFlyingView() == null || entity == null) {
            return false;
        }
        PlayData playData = mActivity.getFlyingViewScheduler().getmFlyingView().getmPlayData();
        if (playData != null) {
            if (playData.videoParam != null) {
                if (TextUtils.equals(playData.videoParam.getMediaId(), entity.getVideo_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void noInterest(VMISVideoInfo videoInfo) {
        // Entities that are not in the list are ignored.
        int pos = mVideoInfoList.indexOf(videoInfo);
        if (pos >= 0) {
            STAT.instance().reportEvent("homevideo", "dislike", videoInfo.getTemplate(), "", videoInfo.getReportId(), getContext());
            // If the disliked video is the one now streaming, its floating player is destroyed and
            // its dismiss view hidden before the row goes.
            if (shoudStopPlay(videoInfo)) {
                mActivity.getFlyingViewScheduler().getmFlyingView().onDestroy();
                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
            }
            // The list is changed before the adapter calls, so the positions notified below
            // already reflect the shift.
            mVideoInfoList.remove(pos);
            onDeleteData(pos, videoInfo);
            mCommonAdapter.onDelete(pos);
            // Adapter positions include header rows. With 1 header, pos 3 and 10 rows left, row 4
            // is removed and positions 4 to 10 (count 7) are rebound.
            mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + pos);
            // Skipped when the last row was removed, because no rows follow it.
            if (pos != mVideoInfoList.size()) {
                mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + pos, mVideoInfoList.size() - pos);
            }
            CommonFragment.EntityEvent event = new CommonFragment.EntityEvent();
            event.channelId = mPageChannelId;
            event.entity = videoInfo;
            // Other fragments receive the removal through EventBus; this path always posts DELETE.
            event.type = CommonFragment.EntityEvent.DELETE;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Compares the streamer's current media id with the entity's video id, and gives false when
     * nothing is playing.
     */
    protected boolean shoudStopPlay(VMISVideoInfo vmisVideoInfo) {
        if (FSStreamer.getInstance().getCurrentPlayMediaId() != null) {
            if (TextUtils.equals(FSStreamer.getInstance().getCurrentPlayMediaId(), vmisVideoInfo.getVideo_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inside PersonCollectionActivity, fragment type 2 toggles the stored collection entry and
     * type 1 deletes the play history entry. Other hosts store nothing.
     */
    protected void onDeleteData(int pos, VMISVideoInfo deletedEntity) {
        if (getActivity() instanceof PersonCollectionActivity) {
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 2) {
                changeColectionState(deletedEntity);
            }
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 1) {
                delHistoryInterest(deletedEntity);
            }
        }
    }

    @Override
    public void report(VMISVideoInfo videoInfo) {
        STAT.instance().reportEvent("homevideo", "report", videoInfo.getTemplate(), "", videoInfo.getReportId(), getContext());
        ToastUtil.show(mContext, R.string.reported);
    }

    @Override
    public void interest(VMISVideoInfo videoInfo) {
        changeLikeState(videoInfo);
    }

    /**
     * Toggles the like through the local PersonLike table keyed by mis_vid. An existing row is
     * unliked on the server, the praised flag is cleared and the row is deleted. Otherwise the
     * like is reported to STAT, sent, marked praised and saved.
     */
    public void changeLikeState(VMISVideoInfo videoInfo) {
        PersonLike personLike = FSDB.instance().getPersonLikeAPI().getLikeById(videoInfo.getMis_vid());
        if (personLike != null) {
            VMIS.instance().reportDelLike(videoInfo.getMis_vid(), videoInfo.getTemplate());
            if (videoInfo != null && videoInfo.getVideo_id().equals(videoInfo.getVideo_id())) {
                videoInfo.setPraised(false);
                FSDB.instance().getPersonLikeAPI().deletePersonLike(videoInfo.getMis_vid());
            }
        } else {
            STAT.instance().reportEvent("homevideo", "like", videoInfo.getTemplate(), "", videoInfo.getReportId(), getContext());
            VMIS.instance().reportLiked(videoInfo.getMis_vid(), videoInfo.getTemplate());
            if (videoInfo != null && videoInfo.getVideo_id().equals(videoInfo.getVideo_id())) {
                videoInfo.setPraised(true);
                PersonLike like = new PersonLike();
                like.setId(videoInfo.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(like);
            }
        }

    }

    /**
     * Logged-out users, and a null entity, are sent to login. Otherwise an is_subscribe of 1
     * unfollows the topic and any other value follows it.
     */
    public void changeFollowState(VMISVideoInfo videoInfo) {
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
        } else {
            if (videoInfo != null) {
                STAT.instance().reportEvent("homevideo", "subscribe", "home", "", "", FSVPlusApp.mFSVPlusApp);
                if (videoInfo.getIs_subscribe() == 1) {
                    FSFollowAPI.instance().removeFollow(videoInfo.getTopic_id());
                } else {
                    FSFollowAPI.instance().addFollow(videoInfo.getTopic_id());
                }
            } else {
                LoginActivity.start(mActivity);
            }
        }
    }

    /**
     * Same toggle, but is_subscribe is read from the entity's info. A null entity and a logged-out
     * user both go to login.
     */
    public void changeTopicFollowState(VMISVideoInfo info) {
        if (info != null && FSUser.getInstance().isLogin()) {
            STAT.instance().reportEvent("homevideo", "subscribe", "home", "", "", FSVPlusApp.mFSVPlusApp);
            if (info.getInfo().getIs_subscribe() == 1) {
                FSFollowAPI.instance().removeFollow(info.getTopic_id());
            } else {
                FSFollowAPI.instance().addFollow(info.getTopic_id());
            }
        }else{
            LoginActivity.start(mActivity);
        }
    }

    @Override
    public void collection(VMISVideoInfo videoInfo) {
        // result is false when the entry was just removed.
        boolean result = changeColectionState(videoInfo);
        // Only a removal inside PersonCollectionActivity, with a fragment type other than 1, also
        // takes the row out of the list. The steps match noInterest, except that onDeleteCollData
        // runs and no event is posted.
        if (!result && getActivity() instanceof PersonCollectionActivity && ((PersonCollectionActivity) getActivity()).getFragmentType() != 1) {
            int pos = mVideoInfoList.indexOf(videoInfo);
            if (pos >= 0) {
                if (shoudStopPlay(videoInfo)) {
                    mActivity.getFlyingViewScheduler().getmFlyingView().onDestroy();
                    mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                }
                mVideoInfoList.remove(pos);
                onDeleteCollData(pos, videoInfo);
                mCommonAdapter.onDelete(pos);
                mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + pos);
                if (pos != mVideoInfoList.size()) {
                    mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + pos, mVideoInfoList.size() - pos);
                }
            }
        }
    }

    @Override
    public void download(VMISVideoInfo videoInfo) {
        if (mDownloadPopupWindow != null) {
            if (mDownloadPopupWindow.isShowing()) {
                mDownloadPopupWindow.dismiss();
                mDownloadPopupWindow = null;
            }
        }
        if (mContext instanceof MainActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((MainActivity) mContext, mIDownloadListener);
        } else if (mContext instanceof PersonCollectionActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((PersonCollectionActivity) mContext, mIDownloadListener);
        } else {
            mDownloadPopupWindow = new DownloadPopupWindow((PersonDownloadActivity) mContext, mIDownloadListener);
        }

        mDownloadPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mDownloadPopupWindow.setVideoInfo(videoInfo);
        mDownloadPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM,
                0, 0);
    }

    /**
     * Returns true when the entity was added and false when it was removed. Entries are matched by
     * mis_vid and title together.
     */
    public boolean changeColectionState(VMISVideoInfo videoInfo) {
        MyCollection myCollection = FSDB.instance().getMyCollectionAPI().getMyCollection(videoInfo.getMis_vid(), videoInfo.getTitle());
        boolean result;
        if (myCollection != null) {
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(videoInfo.getMis_vid(), videoInfo.getTitle());
            result = false;
            if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                if (getActivity() instanceof PersonCollectionActivity && ((PersonCollectionActivity) getActivity()).getFragmentType() == 2) {
                    // On the collection page of type 2, a showing settings popup closes 300 ms
                    // after the removal.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSettingPopupWindow.dismiss();
                        }
                    }, 300);
                }

            }
        } else {
            FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfoToCollection(videoInfo));
            result = true;
        }
        return result;
    }

    protected void onDeleteCollData(int pos, VMISVideoInfo deletedEntity) {

    }

    public void delHistoryInterest(VMISVideoInfo deletedEntity) {
        FSDB.instance().getPlayHistoryAPI().deletePlayHistory(deletedEntity.getMis_vid(), deletedEntity.getTitle());
    }

    @OnClick(R.id.ic_to_top)
    public void onClick(View v) {
        STAT.instance().reportEvent("suspend", "Backtop", "", "", "", mContext);
        // Rows near the top scroll back smoothly, but at row 40 or beyond the list jumps. A last
        // fully visible row of 25 animates back, while 60 jumps at once.
        if (mLayoutManager.findLastCompletelyVisibleItemPosition() < 40) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(0);
        }
        mActivity.getFlyingViewScheduler().setViewToFloatView();
    }



    /**
     * Default row handler. Type 1 acts by template, 2 shares, 4 opens the settings popup, 6, 11
     * and 12 open a topic page, 7 and 8 toggle follow, and 9 and 10 open VideoPlayActivity. Other
     * types, and null entities, do nothing.
     */
    protected IClickListener mIClickListener = new IClickListener() {
        @Override
        public void onClick(View view, VMISVideoInfo entity, int type) {
            if (entity != null) {
                // From here on, every handled entity carries this page's channel id.
                entity.setChannelId(mPageChannelId);
                switch (type) {
                    case 1:
                        dealItemClick(view, entity);
                        break;
                    // 12 opens the page without a page_type, while 11 passes TOPIC_LIST.
                    case 12:
                        reportTitleEvent(entity);
                        Bundle bundleC = new Bundle();
                        bundleC.putSerializable("video_entity", entity);
                        mActivity.showFragment(bundleC);
                        mActivity.getFlyingViewScheduler().setViewToFloatView();
                        break;
                    case 11:
                        reportTitleEvent(entity);
                        Bundle bundleT = new Bundle();
                        bundleT.putSerializable("video_entity", entity);
                        bundleT.putSerializable("page_type", CommonFragment.PageType.TOPIC_LIST);
                        mActivity.showFragment(bundleT);
                        mActivity.getFlyingViewScheduler().setViewToFloatView();
                        break;
                    case 10:
                        STAT.instance().reportEvent("homevideo", "comment", "", "", "", mContext);
                        VideoPlayActivity.start(mContext, entity);
                        VideoPlayActivity.isComeFromComment = true;
                        break;
                    case 9:
                        reportClick(entity);
                        VideoPlayActivity.start(mContext, entity);
                        break;
                    case 8:
                        changeTopicFollowState(entity);
                        break;
                    case 7:
                        changeFollowState(entity);
                        break;
                    //更多
                    case 6:
                        reportBottomEvent(entity);
                        Bundle bundleM = new Bundle();
                        bundleM.putSerializable("video_entity", entity);
                        bundleM.putSerializable("page_type", CommonFragment.PageType.TOPIC_LIST);
                        mActivity.showFragment(bundleM);
                        mActivity.getFlyingViewScheduler().setViewToFloatView();
                        break;
                    case 2:
                        // The share URL is stored on the entity first. The popup is sized to the
                        // screen width and the list's current height.
                        String share = DataUtil.getShareUrl(entity);
                        entity.setShare(share);
                        mSharePopupWindow = new SharePopupWindow(mContext,
                                FSScreen.getScreenWidth(mContext),
                                mRecyclerView.getHeight(),
                                entity,
                                FSShareView.ShareViewPlaceType.MEDIA_INNER);
                        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSharePopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    case 4:
                        // A showing settings popup is closed and replaced. A host other than
                        // MainActivity is cast to PersonCollectionActivity.
                        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                            mSettingPopupWindow.dismiss();
                            mSettingPopupWindow = null;
                        }
                        if (mContext instanceof MainActivity) {
                            mSettingPopupWindow = new SettingPopupWindow((MainActivity) mContext, TopicCommonFragment.this);
                        } else {
                            mSettingPopupWindow = new SettingPopupWindow((PersonCollectionActivity) mContext, TopicCommonFragment.this);
                        }

                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.setVideoInfo(entity);
                        mSettingPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM,
                                0, 0);
                        break;
                }
            }

        }

    };

    public void reportTitleEvent(VMISVideoInfo videoInfo) {
        STAT.instance().reportEvent("homevideo", "topic_title_click", videoInfo.getTopic_id(), "", "", getContext());
    }

    public void reportBottomEvent(VMISVideoInfo videoInfo) {
        STAT.instance().reportEvent("homevideo", "topic_more", videoInfo.getTopic_id(), "", "", getContext());
    }


    /**
     * Queues the download and reacts to the returned state. Space under 256 shows a warning once,
     * remembered in preferences, and later the normal added toast. Space under 100 offers to clear
     * downloads. On a network error, mobile data with wifi-only set shows a dialog, mobile data
     * without it shows a toast, and other networks show the no-network dialog.
     */
    protected DownloadPopupWindow.IDownloadListener mIDownloadListener = new DownloadPopupWindow.IDownloadListener() {
        @Override
        public void download(VMISVideoInfo videoInfo, long fileSize, String type, String qualityType) {
            PersonDownloadCtl.PerDownloadCtlState state = PersonDownloadCtl.getInstance().addNewDownload(videoInfo, fileSize, type, qualityType);
            int pos = mVideoInfoList.indexOf(videoInfo);
            // The reported position is indexOf + 1, so a video that is not in the list reports
            // "0".
            STAT.instance().reportDownload(type, "" + (pos + 1), "theme", videoInfo.getReportId(), mContext);
            switch (state) {
                case SDCARD_LESS_256:
                    if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                        Toast.makeText(mContext, getResources().getString(R.string.downloading_size_left_256), Toast.LENGTH_SHORT).show();
                        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SDCARD_LESS_100:
                    showSdCardFullDialog(videoInfo);
                    break;
                case NET_ERROR:
                    if (FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext()) == FSDevice.Network.Type.MOBILE) {
                        if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                            showNotWifiDialog();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_mobil), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //提示当前无网络
                        showNotNetDialog();
                    }
                    break;
                case STARTED:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    break;
                default:

            }

        }

        @Override
        public void start() {
            // Opens the download page on the topic tab.
            PersonDownloadActivity.start(mActivity, CommonFragment.FragmentType.TOPIC);
        }
    };


    /**
     * Sets up the adapter, layout manager and scroll listener. mLayoutManager must exist before
     * onClick and onScrolled use it.
     */
    private void initRecyclerView() {
        IClickListener clickListener;
        if (mSPClickListener != null) {
            clickListener = mSPClickListener;
        } else {
            clickListener = mIClickListener;
        }
        mCommonAdapter = new TopicCommonAdapter(this,
                mContext,
                clickListener,
                mVideoInfoList
        );
        mRecyclerView.setAdapter(mCommonAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Returns before any Glide call once the host is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Image loads pause while the user drags and resume when the list settles.
                // Settling after a fling leaves the current state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests();
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    Glide.with(mContext).pauseRequests();
                }
                FSLogcat.d(TAG, "onscrollState:" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int currentVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                // The icon shows only while scrolling up past row 8: a first visible row of 9
                // shows it and 8 hides it. Any downward or purely horizontal scroll hides it.
                if (dy < 0) {
                    if (currentVisiblePosition > MIN_SIZE_SHOW_TOP) {
                        mIconTop.setVisibility(View.VISIBLE);
                    } else {
                        mIconTop.setVisibility(View.GONE);
                    }
                } else {
                    mIconTop.setVisibility(View.GONE);
                }

                FSLogcat.d(TAG, "onscroll:" + recyclerView.getScrollState());
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);

    }


    @Subscribe
    public void onDismissEvent(MediaBaseFragmentActivity.NotifyDismiss notifyDismiss) {
        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
            mSettingPopupWindow.dismiss();
        }
        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        // Fills root, mLoadingView, mPtrLayout, mRecyclerView and mIconTop, which
        // onActivityCreated needs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this channel as shown only if this is the visible page. setUserVisibleHint covers
        // pages that become visible later.
        boolean isVisibleToUser = getUserVisibleHint();
        if (isVisibleToUser) {
            HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Stops any fling when the page leaves view. mRecyclerView is null until the views are
            // bound.
            if (mRecyclerView != null) {
                mRecyclerView.stopScroll();
            }
        }
        if (isVisibleToUser) {
            HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoInfoList.clear();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }

        if (mFsNetObserver != null)
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        onDestroyFragment();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Removes, in place, entries whose block style or type is not recognised and entries with no
     * videos. Null or empty input returns unchanged.
     */
    protected void filterData(List<VMISRecommendListEntity> target) {
        if (target == null || target.isEmpty()) return;
        Iterator<VMISRecommendListEntity> iterator = target.iterator();
        while (iterator.hasNext()) {
            VMISRecommendListEntity video = iterator.next();
            if (!VMISRecommendListEntity.Template.isValidTemplate(video.getBlock_style())) {
                iterator.remove();
                continue;
            }
            if (!VMISRecommendListEntity.Template.isValidType(video.getType())) {
                iterator.remove();
                continue;
            }
            if (video.getVideos().size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes every entry whose block style maps to the given template. No adapter notification is
     * sent here, and a null template does nothing.
     */
    protected void removeItem(VMISRecommendListEntity.Template template) {
        if (template != null) {
            Iterator<VMISRecommendListEntity> sIterator = mVideoInfoList.iterator();
            while (sIterator.hasNext()) {
                VMISRecommendListEntity video = sIterator.next();
                if (template.equals(VMISRecommendListEntity.Template.getTemplate(video.getBlock_style()))) {
                    sIterator.remove();
                }
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, and finish checks for null before using it.
        mActivity = null;
    }

    public void finish() {
        if (mActivity != null) {
            mActivity.removeFragment(this);
        }
    }

    public String getPageChannelId() {
        return mPageChannelId;
    }

    /**
     * The positive button opens the download page to free space. The negative button cancels this
     * video's download through deleteVideo.
     */
    private void showSdCardFullDialog(final VMISVideoInfo videoInfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_size_full))
                .setPositiveButton(getString(R.string.clear_downloaded_videos), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PersonDownloadActivity.start(mActivity, CommonFragment.FragmentType.TOPIC);
                    }
                }).setNegativeButton(getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PersonDownloadCtl.getInstance().deleteVideo(videoInfo);
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Wait only closes the dialog. The other button opens PersonSettingActivity.
     */
    private void showNotWifiDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_net_mobile))
                .setPositiveButton(getString(R.string.wait_wifi), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.open_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PersonSettingActivity.start(mActivity);
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The negative button opens the system Settings screen.
     */
    private void showNotNetDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_no_net))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.open_mobile_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }


}
