/*
 * Base list fragment shared by the channel, topic, history, collection and download screens.
 * newInstance picks a subclass by PageType. onCreateView binds the views, and onActivityCreated
 * reads the arguments and then runs getParams, initRecyclerView, initViews, setFragmentTag,
 * initListener and getData in that order. mVideoInfoList is the one list handed to CommonAdapter,
 * so every removal is mirrored by adapter notifications shifted by the adapter's header count.
 * Clicks from list items and from the setting and download popups lead to play, share, follow,
 * like, collection and download actions, each reported through STAT. The network observer and the
 * EventBus registration are set up once and torn down in onDestroy.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.CommonAdapter;
import com.milavia.tv.vsmart.download.ContainSizeManager;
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

public abstract class CommonFragment extends Fragment implements SettingPopupWindow.ISettingListener {

    private static final String TAG = CommonFragment.class.getSimpleName();
    /**
     * The back-to-top icon shows only while scrolling up with the first visible position above
     * this, e.g. position 9 shows it and position 8 hides it.
     */
    public final int MIN_SIZE_SHOW_TOP = 8;
    public final int MIN_NUM_REQUEST_NEXT_PAGE = 4;
    /**
     * These three strings are the fromType values passed to getData; "first" is used on the
     * initial load, on resetData and when the network comes back to an empty list.
     */
    public static final String REFRESH_TYPE_FIRST = "first";
    /**
     * "down" is requested when a WATCH_POINT item is clicked, after scrolling back to the top.
     */
    public static final String REFRESH_TYPE_DOWN = "down";
    public static final String REFRESH_TYPE_UP = "up";
    /**
     * Built once in initRecyclerView over mVideoInfoList; resetData reuses it.
     */
    protected CommonAdapter mCommonAdapter;
    /**
     * Copied from the host in onAttach, and only when the host is a MediaBaseFragmentActivity.
     */
    protected PlayData mPlayData;
    /**
     * Assigned in onActivityCreated from getActivity, so it is null before that callback.
     */
    protected Context mContext;
    /**
     * Set in onAttach and nulled in onDetach; most click paths dereference it directly.
     */
    protected MediaBaseFragmentActivity mActivity;
    /**
     * Read from the "channel_id" argument; reportClick branches on whether it is null, "0" or
     * anything else.
     */
    protected String mPageChannelId;
    /**
     * The same instance is given to the adapter, so positions here equal adapter positions minus
     * the header count.
     */
    public List<VMISVideoInfo> mVideoInfoList = new ArrayList<>();
    /**
     * Set by the subclass in setFragmentTag; it picks the download statistics source and is passed
     * to the activities this class starts.
     */
    protected FragmentType mFragmentTag;
    @BindView(R.id.ic_to_top)
    public ImageView mIconTop;
    protected LinearLayoutManager mLayoutManager;
    protected SettingPopupWindow mSettingPopupWindow;
    protected DownloadPopupWindow mDownloadPopupWindow;
    /**
     * When set before initRecyclerView runs, the adapter gets this listener instead of
     * mIClickListener.
     */
    protected IClickListener mSPClickListener;
    /**
     * Updated to the clicked video's id whenever this fragment starts playback or opens the play
     * page.
     */
    protected String currentPlayId;
    protected SharePopupWindow mSharePopupWindow;
    /**
     * With a null channel id, a non-null value here makes reportClick report the click as a topic
     * event.
     */
    protected VMISVideoInfo mTopicVideoInfo;
    protected ContainSizeManager mSizeManager;
    @BindView(R.id.com_fragment_loading)
    public VPlusLoadingView mLoadingView;
    @BindView(R.id.ptr_layout)
    FunPtrFrameLayout mPtrLayout;
    @BindView(R.id.com_fragment_rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.common_fragment_root)
    public View root;
    @BindView(R.id.available_space_layout)
    View spaceView;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    protected boolean mIsVisiable = false;
    private FSNetObserver mFsNetObserver;
    protected PageType mPageType = PageType.VIDEO_LIST;
    /**
     * Makes the network observer ignore its first notification.
     */
    private boolean isFirstRequest = true;

    /**
     * A null pageType falls back to VIDEO_LIST; the params bundle usually carries the "page_type"
     * and "channel_id" keys that onActivityCreated reads back.
     */
    public static Fragment newInstance(PageType pageType, Bundle params) {
        Fragment fragment = null;
        PageType curPageType = PageType.VIDEO_LIST;
        if (null != pageType)
            curPageType = pageType;

        switch (curPageType) {
            case VIDEO_LIST:
                fragment = new ChannelVideoFragment();
                break;
            case TOPIC_LIST:
                fragment = new TopicListFragment();
                break;
            case DOWNLOAD_LOST:
                fragment = new DownLoadFragment();
                break;
            case PERSON_HISTORY:
                fragment = new PersonHistoryFragment();
                break;
            case MY_COLLECTION:
                fragment = new PersonCollectionFragment();
                break;
            case MY_DOWNLOADED:
                fragment = new PersonDownloadedFragment();
                break;
            case MY_DOWNLOADING:
                fragment = new PersonDownloadingFragment();
                break;
        }

        // Arguments are attached only when params is non-null; otherwise the fragment reads a null
        // bundle later.
        if (null != params) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts of another type leave mActivity and mPlayData null.
        if (context instanceof MediaBaseFragmentActivity) {
            this.mActivity = (MediaBaseFragmentActivity) context;
            this.mPlayData = mActivity.getmPlayData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mContext becomes available here, so the hooks below may use it.
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing "page_type" falls back to VIDEO_LIST; the value must be set before
            // initRecyclerView because the adapter is given mPageType.
            mPageType = (PageType) bundle.getSerializable("page_type");
            if (null == mPageType) mPageType = PageType.VIDEO_LIST;
            mPageChannelId = bundle.getString("channel_id");
        }
        // getParams also runs with a null bundle, so implementations must accept null.
        getParams(bundle);

        // The adapter is created before initViews so subclasses can use mCommonAdapter and
        // mLayoutManager there, and after getParams so a listener set in getParams reaches the
        // adapter.
        initRecyclerView();
        initViews();
        setFragmentTag();
        initListener();
        getData(REFRESH_TYPE_FIRST, true);
        // A recreated view keeps the fragment's one observer and EventBus registration.
        if (null == mFsNetObserver) initCommonListener();

        // The check keeps a second onActivityCreated on the same instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * The first notification after creation only clears isFirstRequest. Later notifications with
     * the network available reload from scratch if the list is empty and then always call
     * onNetConnected.
     */
    private void initCommonListener() {
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction netAction) {
                if (isFirstRequest) {
                    isFirstRequest = false;
                    return;
                }

                if (netAction.isAvailable() && null != mVideoInfoList) {
                    if (mVideoInfoList.isEmpty()) {
                        getData(REFRESH_TYPE_FIRST, true);
                    }
                    onNetConnected();
                }
            }
        };
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    /**
     * internetworking connected will invoke it. this interface should not be invoke when fragment inits.
     * the {@link CommonFragment#initCommonListener()} will control the online state.
     */
    protected void onNetConnected() {
    }

    protected abstract void getParams(Bundle bundle);

    protected abstract void initListener();

    protected abstract void initViews();

    protected abstract void onDestroyFragment();

    protected abstract void getData(String fromType, boolean first);

    protected abstract int getFragmentLayoutId();

    public abstract void setFragmentTag();

    /**
     * Hook run at the start of resetData, before the new parameters are read.
     */
    protected void clearDataViews() {
        //to do nothing
    }

    /**
     * Reloads in place with new arguments: clearDataViews, getParams, initViews, then a first-page
     * getData. The adapter, list and fragment tag are kept as they are.
     */
    public void resetData(Bundle bundle) {
        clearDataViews();
        getParams(bundle);
        initViews();
        getData(REFRESH_TYPE_FIRST, true);
    }

    /**
     * The action is chosen by the Template parsed from the entity's template string; templates not
     * listed fall to the default case and do nothing.
     */
    protected void dealItemClick(View view, VMISVideoInfo entity, boolean isRecommand) {
        switch (VMISVideoInfo.Template.getTemplate(entity.getTemplate())) {
            case WATCH_POINT:
                // Scrolls back to the top and asks the subclass for a "down" refresh instead of
                // playing the item.
                mRecyclerView.smoothScrollToPosition(0);
                getData(REFRESH_TYPE_DOWN, false);
                break;
            // Opens the topic list inside the host through showFragment, then moves the player
            // into its floating view.
            case TEXTLINK:
                reportClick(entity);
                Bundle bundle = new Bundle();
                bundle.putSerializable("video_entity", entity);
                bundle.putSerializable("page_type", PageType.TOPIC_LIST);
                mActivity.showFragment(bundle);
                mActivity.getFlyingViewScheduler().setViewToFloatView();
                break;
            case TOPIC:
            case VIDEO:
            case MEDIA:
            case SVIDEO:
            case SMEDIA:
            case STOPIC:
            case PERDOWNLOADED:
                // A click on the item already loaded in the flying player does nothing.
                if (!isPlayingItemClick(entity)) {
                    reportClick(entity);
                    // insert_click is reported only for relative items clicked from the
                    // recommended path.
                    if (entity.isRelative() && isRecommand) {
                        STAT.instance().reportEvent("homevideo",
                                "insert_click",
                                entity.getTemplate(),
                                "",
                                entity.getReportId(),
                                mContext);
                    }
                    // The host's setIsLian flag gets the inverse of isRecommand.
                    if (mContext instanceof MainActivity) {
                        if (isRecommand) {
                            ((MainActivity) mContext).setIsLian(false);
                        } else {
                            ((MainActivity) mContext).setIsLian(true);
                        }
                    }

                    // Items whose info has is_top_show set move the player anchor down by 52dp.
                    int marginTop = 0;

                    if (entity.getInfo() != null && entity.getInfo().is_top_show()) {
                        marginTop = FSScreen.dip2px(getContext(), 52);
                    }

                    // In portrait the player attaches over the item, offset by -(status bar -
                    // marginTop + indicator bar height). E.g. 72px, 156px and 120px give -(72 -
                    // 156 + 120) = -36, and the bottom feature height is the bottom limit.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        mActivity.getFlyingViewScheduler().attachPlay(view, mRecyclerView, -(FSScreen
                                        .getStatusBarHeight(getContext()) - marginTop + getResources()
                                        .getDimensionPixelSize(R.dimen
                                                .navigation_tab_page_indicator_bar_height)),
                                getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                    else {
                        // In landscape the current player view is reused for the item instead of
                        // being attached over the list.
                        mActivity.getFlyingViewScheduler().attachContinuePlay(view);
                    }
                    // The cover image is copied through its constant state and mutated, so the
                    // player's placeholder does not share drawable state with the list cell.
                    Drawable holderDrawable = null;
                    if (view instanceof RadioView) {
                        if (((RadioView) view).radioPic.getDrawable() != null)
                            holderDrawable = ((RadioView) view).radioPic.getDrawable().getConstantState().newDrawable().mutate();
                    } else if (view instanceof TopicView) {
                        if (((TopicView) view).radioPic.getDrawable() != null)
                            holderDrawable = ((TopicView) view).radioPic.getDrawable().getConstantState().newDrawable().mutate();
                    }
                    FSLogcat.d("xuxj", " CommonFragment playData");
                    mActivity.playData(entity, holderDrawable);
                    // Recorded only after playData has been handed the entity.
                    currentPlayId = entity.getVideo_id();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Three report shapes: a topic page (null channel id with topic info) reports "topic" keyed by
     * the topic id. Channel "0" reports "theme" with the entity's topic id and block id, or the
     * channel id when info is null. Any other channel reports "theme" with an empty topic id. The
     * position is indexOf + 1, so index 2 reports "3", and an entity not in the list reports "0".
     */
    protected void reportClick(VMISVideoInfo entity) {
        if (this.mPageChannelId == null && this.mTopicVideoInfo != null) {
            STAT.instance().reportTopicClick("topic",
                    mTopicVideoInfo.getTopic_id(),
                    entity.getReportId(),
                    String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                    entity.getTemplate(),
                    mTopicVideoInfo.getStp(),
                    mTopicVideoInfo.getTopic_id(),
                    mTopicVideoInfo.getTopic_id(), mContext);
        } else if (TextUtils.equals(this.mPageChannelId, "0")) {
            if (entity.getInfo() != null) {
                STAT.instance().reportTopicClick("theme",
                        mPageChannelId,
                        entity.getReportId(),
                        String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                        entity.getTemplate(),
                        entity.getStp(),
                        entity.getTopic_id(),
                        entity.getInfo().getBlockid(), mContext);
            } else {
                STAT.instance().reportTopicClick("theme",
                        mPageChannelId,
                        entity.getReportId(),
                        String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                        entity.getTemplate(),
                        entity.getStp(),
                        entity.getTopic_id(),
                        mPageChannelId, mContext);
            }
        } else {
            STAT.instance().reportTopicClick("theme",
                    mPageChannelId,
                    entity.getReportId(),
                    String.valueOf(mVideoInfoList.indexOf(entity) + 1),
                    entity.getTemplate(),
                    entity.getStp(),
                    "",
                    mPageChannelId, mContext);
        }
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

    /**
     * True only when the flying player's play data names the entity's video id as its media id.
     * Any null along the way gives false.
     */
    protected boolean isPlayingItemClick(VMISVideoInfo entity) {
        FSPlayView view = mActivity.getFlyingViewScheduler().getmFlyingView();
        if (view != null && entity != null) {
            PlayData playData = view.getmPlayData();
            if (playData != null && playData.videoParam != null && TextUtils.equals(playData.videoParam.getMediaId(),
                    entity.getVideo_id())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void noInterest(final VMISVideoInfo videoInfo) {

        final int pos = mVideoInfoList.indexOf(videoInfo);
        if (pos >= 0) {
            STAT.instance().reportEvent("homevideo",
                    "dislike",
                    videoInfo.getTemplate(),
                    "",
                    videoInfo.getReportId(),
                    getContext());
            if (shoudStopPlay(videoInfo)) {
                // Destroys the flying player and hides its dismiss view.
                mActivity.getFlyingViewScheduler().getmFlyingView().onDestroy();
                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
            }
            mVideoInfoList.remove(pos);
            onDeleteData(pos, videoInfo);
            // The adapter is told through onDelete before the removal is animated.
            mCommonAdapter.onDelete(pos);
            mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + pos);
            // Later rows are rebound so their positions refresh. E.g. header 1, 10 items, pos 3:
            // notifyItemRemoved(4), then notifyItemRangeChanged(4, 6). Removing the last item
            // skips this step.
            if (pos != mVideoInfoList.size())
                mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + pos, mVideoInfoList.size() - pos);
            EntityEvent event = new EntityEvent();
            event.channelId = this.mPageChannelId;
            event.entity = videoInfo;
            event.type = EntityEvent.DELETE;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * True only when the streamer has a current media id and it equals this video's id.
     */
    protected boolean shoudStopPlay(VMISVideoInfo vmisVideoInfo) {
        return null != FSStreamer.getInstance().getCurrentPlayMediaId() &&
                TextUtils.equals(FSStreamer.getInstance().getCurrentPlayMediaId(), vmisVideoInfo.getVideo_id());
    }

    /**
     * Inside PersonCollectionActivity, fragment type 2 toggles the collection record off and type
     * 1 deletes the play-history row; other hosts do nothing here.
     */
    protected void onDeleteData(int pos, VMISVideoInfo deletedEntity) {
        if (getActivity() instanceof PersonCollectionActivity) {
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 2)
                changeColectionState(deletedEntity);
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 1)
                delHistoryInterest(deletedEntity);
        }
    }

    @Override
    public void report(VMISVideoInfo videoInfo) {
        STAT.instance().reportEvent("homevideo",
                "report",
                videoInfo.getTemplate(),
                "",
                videoInfo.getReportId(),
                getContext());
        ToastUtil.show(mContext, R.string.reported);
    }

    /**
     * Reports a topic title click keyed by the topic id.
     */
    public void reportTitleEvent(VMISVideoInfo videoInfo) {
        STAT.instance().reportEvent("homevideo",
                "topic_title_click",
                videoInfo.getTopic_id(),
                "",
                "",
                getContext());
    }

    /**
     * Reports a topic "more" click keyed by the topic id.
     */
    public void reportBottomEvent(VMISVideoInfo videoInfo) {
        STAT.instance().reportEvent("homevideo",
                "topic_more",
                videoInfo.getTopic_id(),
                "",
                "",
                getContext());
    }

    @Override
    public void interest(VMISVideoInfo videoInfo) {
        changeLikeState(videoInfo);
    }

    /**
     * Toggles the like keyed by mis_vid in the local like table. An existing row sends an unlike
     * to the server, clears praised and deletes the row. Otherwise the like is reported to STAT
     * and the server, praised is set and a row is inserted.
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
            STAT.instance().reportEvent("homevideo",
                    "like",
                    videoInfo.getTemplate(),
                    "",
                    videoInfo.getReportId(),
                    getContext());
            VMIS.instance().reportLiked(videoInfo.getMis_vid(), videoInfo.getTemplate());
            if (videoInfo != null && videoInfo.getVideo_id().equals(videoInfo.getVideo_id())) {
                videoInfo.setPraised(true);
                PersonLike entity = new PersonLike();
                entity.setId(videoInfo.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(entity);
            }
        }
    }

    /**
     * Logged-out users are sent to login. With recommendation info the follow state flips, so
     * is_subscribe == 1 removes the follow and any other value adds it. Without info the user is
     * also sent to login.
     */
    public void changeFollowState(VMISVideoInfo videoInfo) {
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }

        VMISVideoInfo.VMISRecVideoInfo recVideoInfo = videoInfo.getInfo();
        if (recVideoInfo != null) {
            STAT.instance().reportEvent("homevideo", "subscribe", "home", "", "", FSVPlusApp.mFSVPlusApp);
            if (recVideoInfo.getIs_subscribe() == 1) {
                FSFollowAPI.instance().removeFollow(recVideoInfo.getTopic_id());
            } else {
                FSFollowAPI.instance().addFollow(recVideoInfo.getTopic_id());
            }
        } else {
            LoginActivity.start(mActivity);
        }
    }

    /**
     * Same toggle for a topic, keyed by the entity's own topic id; a null entity also leads to
     * login.
     */
    public void changeTopicFollowState(VMISVideoInfo info) {
        if (!FSUser.getInstance().isLogin() || null == info) {
            LoginActivity.start(mActivity);
            return;
        }

        STAT.instance().reportEvent("homevideo", "subscribe", "home", "", "", FSVPlusApp.mFSVPlusApp);
        if (info.getInfo().getIs_subscribe() == 1) {
            FSFollowAPI.instance().removeFollow(info.getTopic_id());
        } else {
            FSFollowAPI.instance().addFollow(info.getTopic_id());
        }
    }

    @Override
    public void collection(VMISVideoInfo videoInfo) {
        boolean result = changeColectionState(videoInfo);
        if (!result && getActivity() instanceof PersonCollectionActivity) {
            if (((PersonCollectionActivity) getActivity()).getFragmentType() != 1) {
                final int pos = mVideoInfoList.indexOf(videoInfo);
                if (pos >= 0) {

                    if (shoudStopPlay(videoInfo)) {
                        mActivity.getFlyingViewScheduler().getmFlyingView().onDestroy();
                        mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                    }

                    mVideoInfoList.remove(pos);
                    onDeleteCollData(pos, videoInfo);
                    mCommonAdapter.onDelete(pos);
                    mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + pos);
                    if (pos != mVideoInfoList.size())
                        mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + pos, mVideoInfoList.size() - pos);
                }
            }
        }
    }

    /**
     * Any showing download popup is closed and replaced. Only MainActivity,
     * PersonCollectionActivity, TopicActivity and PersonDownloadActivity hosts build a new one.
     */
    @Override
    public void download(VMISVideoInfo videoInfo) {
        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
            mDownloadPopupWindow = null;
        }

        if (mContext instanceof MainActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((MainActivity) mContext, mIDownloadListener);
        } else if (mContext instanceof PersonCollectionActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((PersonCollectionActivity) mContext, mIDownloadListener);
        } else if (mContext instanceof TopicActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((TopicActivity) mContext, mIDownloadListener);
        } else if (mContext instanceof PersonDownloadActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((PersonDownloadActivity) mContext, mIDownloadListener);
        }

        // The popup slides in anchored at the bottom-left of the bound root view.
        mDownloadPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mDownloadPopupWindow.setVideoInfo(videoInfo);
        mDownloadPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns false when an existing record was deleted and true when a new one was added. Records
     * are keyed by mis_vid together with the title.
     */
    public boolean changeColectionState(VMISVideoInfo videoInfo) {
        boolean result = true;
        MyCollection myCollection = FSDB.instance().getMyCollectionAPI().getMyCollection(videoInfo.getMis_vid(),
                videoInfo.getTitle());
        if (myCollection != null) {
            result = false;
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(videoInfo.getMis_vid(), videoInfo.getTitle());
            if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                if (getActivity() instanceof PersonCollectionActivity) {
                    if (((PersonCollectionActivity) getActivity()).getFragmentType() == 2) {
                        // On a type-2 collection screen the open setting popup is closed 300ms
                        // later, posted through the recycler view.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSettingPopupWindow.dismiss();
                            }
                        }, 300);
                    }
                }
            }
        } else {
            FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfoToCollection(videoInfo));
        }
        return result;
    }

    /**
     * Hook called by collection after an item leaves the list.
     */
    protected void onDeleteCollData(int pos, VMISVideoInfo deletedEntity) {
        //to do nothing
    }

    /**
     * Deletes the play-history row keyed by mis_vid and title.
     */
    public void delHistoryInterest(VMISVideoInfo deletedEntity) {
        FSDB.instance().getPlayHistoryAPI().deletePlayHistory(deletedEntity.getMis_vid(), deletedEntity.getTitle());
    }

    /**
     * Bound by the view binder through a debounced listener, so quick repeated taps are dropped.
     */
    @OnClick(R.id.ic_to_top)
    public void onClick(View v) {

        STAT.instance().reportEvent("suspend",
                "Backtop",
                "",
                "",
                "",
                mContext);

        // Smooth scrolling is used only when the last fully visible position is below 40; deeper
        // lists jump straight to the top.
        if (mLayoutManager.findLastCompletelyVisibleItemPosition() < 40) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(0);
        }

        // The player moves into its floating view after the jump.
        mActivity.getFlyingViewScheduler().setViewToFloatView();
    }

    /**
     * Creates the adapter over mVideoInfoList with this fragment, mPageType and the chosen click
     * listener, then adds a vertical linear layout, the default animator and a scroll listener.
     */
    private void initRecyclerView() {
        IClickListener listener;
        if (mSPClickListener != null) {
            listener = mSPClickListener;
        } else {
            listener = mIClickListener;
        }

        mCommonAdapter = new CommonAdapter<VMISVideoInfo>(this, mContext, mPageType, listener, mVideoInfoList);
        mRecyclerView.setAdapter(mCommonAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing is done once the fragment has no activity or the activity is finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image loading resumes when the list stops and pauses while the user drags;
                    // the settling state leaves it unchanged.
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
                // Any downward scroll, or a first visible position of 8 or less, hides the icon.
                if ((dy < 0) && (currentVisiblePosition > MIN_SIZE_SHOW_TOP)) {
                    mIconTop.setVisibility(View.VISIBLE);
                } else {
                    mIconTop.setVisibility(View.GONE);
                }

                FSLogcat.d(TAG, "onscroll:" + recyclerView.getScrollState());
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Kept as a field so onDestroy can remove the same listener instance.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass layout must contain every id the view binder requires, because each binding
        // is required.
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Can run before the view exists, hence the null check before stopping the scroll.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisiable = isVisibleToUser;
        if (!isVisibleToUser && mRecyclerView != null)
            mRecyclerView.stopScroll();
        // A shown page records its channel id as exposed.
        if (isVisibleToUser)
            HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the exposure record on resume only while the page is the visible one.
        boolean isVisibleToUser = getUserVisibleHint();
        if (isVisibleToUser) {
            HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Clears the shared list and removes the scroll listener and the network observer. The
     * subclass hook runs before the EventBus unregistration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoInfoList.clear();

        if (null != mRecyclerView) {
            mRecyclerView.removeOnScrollListener(this.mOnScrollListener);
        }

        if (null != mFsNetObserver) {
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        }

        onDestroyFragment();

        EventBus.getDefault().unregister(this);
    }

    /**
     * removes from data the items with an invalid template, the items already in target
     * and the topics without a topic id.
     *
     * @param target
     * @param data
     */
    protected void filterData(List<VMISVideoInfo> target, List<VMISVideoInfo> data) {
        // Null inputs or an empty data list return at once; otherwise data is filtered in place
        // through its iterator.
        if (target == null || data == null || data.isEmpty()) {
            return;
        }
        Iterator<VMISVideoInfo> iterator = data.iterator();
        while (iterator.hasNext()) {
            VMISVideoInfo video = iterator.next();
            if (!VMISVideoInfo.Template.isValidTemplate(video.getTemplate())) {
                iterator.remove();
                continue;
            }
            // Duplicates are found with contains, so they depend on VMISVideoInfo.equals.
            if (target.contains(video)) {
                iterator.remove();
                continue;
            }
            if (video.getTemplate().equals(VMISVideoInfo.Template.TOPIC.name)) {
                String topicId = video.getTopic_id();
                // A topic id that is empty or "0" counts as missing.
                if (TextUtils.isEmpty(topicId) || topicId.equals("0")) {
                    iterator.remove();
                }
            }
        }


    }

    /**
     * remove video by template
     *
     * @param template
     */
    protected void removeItem(VMISVideoInfo.Template template) {
        // Removal happens in place on mVideoInfoList without notifying the adapter, so callers
        // must do that themselves.
        if (template == null) {
            return;
        }
        Iterator<VMISVideoInfo> iterator = mVideoInfoList.iterator();
        while (iterator.hasNext()) {
            VMISVideoInfo video = iterator.next();
            if (template.equals(VMISVideoInfo.Template.getTemplate(video.getTemplate()))) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here; finish becomes a no-op afterwards.
        mActivity = null;
    }

    /**
     * Asks the host activity to remove this fragment.
     */
    public void finish() {

        if (null != mActivity) {
            mActivity.removeFragment(this);
        }
    }

    /**
     * Posted on EventBus; noInterest sends DELETE with the channel id and the removed entity.
     */
    public static class EntityEvent {
        public static final int DELETE = 1;
        public static final int PRAISE = 2;
        public static final int DPRAISE = 3;
        public VMISVideoInfo entity;
        public int type;
        public String channelId;
    }


    /**
     * Chosen by each subclass; the download listener maps COLLECTION, HISTORY, THEME and TOPIC to
     * statistics source names.
     */
    public enum FragmentType {
        THEME, TOPIC, SUBSCRIBE, COLLECTION, HISTORY, PLAY, PUSH, SEARCH, SEARCH_RESULT, MORE, TOPIC_HOT
    }

    /**
     * Chooses the subclass in newInstance and is passed to the adapter.
     */
    public enum PageType {
        VIDEO_LIST, //首页的普通频道列表
        TOPIC_LIST,//topic列表页面
        DOWNLOAD_LOST,//download页
        PERSON_HISTORY,//个人观看历史
        MY_COLLECTION,//我的收藏
        MY_DOWNLOADED,//个人中心已下载页面
        MY_DOWNLOADING,//个人中心下载中页面
    }

    public String getPageChannelId() {
        return mPageChannelId;
    }

    public PageType getPageType() {
        return mPageType;
    }


    /**
     * 提示sdcard容量不足弹窗提示
     *
     * @param videoInfo
     */
    private void showSdCardFullDialog(final VMISVideoInfo videoInfo) {
        // The positive button opens the download manager screen; the negative one deletes the
        // video that was just queued.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Dialog dialog;
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_size_full))
                .setPositiveButton(getString(R.string.clear_downloaded_videos), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PersonDownloadActivity.start(mActivity, mFragmentTag);
                    }
                })
                .setNegativeButton(getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PersonDownloadCtl.getInstance().deleteVideo(videoInfo);
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 提示用户当前非wifi状态视频下载失败
     */
    private void showNotWifiDialog() {
        // The positive button only closes the dialog; the negative one opens the app's settings
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Dialog dialog;
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_net_mobile))
                .setPositiveButton(getString(R.string.wait_wifi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(getString(R.string.open_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PersonSettingActivity.start(mActivity);
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown when a download fails with no mobile connection; the negative button opens the system
     * settings.
     */
    private void showNotNetDialog() {
        // The positive button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Dialog dialog;
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_no_net))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.open_mobile_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 提供基础的下载监听器
     */
    protected DownloadPopupWindow.IDownloadListener mIDownloadListener = new DownloadPopupWindow.IDownloadListener() {

        @Override
        public void download(VMISVideoInfo videoInfo, long fileSize, String videoQuality, String type) {
            PersonDownloadCtl.PerDownloadCtlState state = PersonDownloadCtl.getInstance().addNewDownload(videoInfo,
                    fileSize, videoQuality, type);

            int pos = mVideoInfoList.indexOf(videoInfo);
            switch (mFragmentTag) {
                case COLLECTION:
                    STAT.instance().reportDownload(videoQuality,
                            "" + (pos + 1),
                            "collection",
                            videoInfo.getReportId(),
                            mContext);
                    break;
                case HISTORY:
                    STAT.instance().reportDownload(videoQuality,
                            "" + (pos + 1),
                            "history",
                            videoInfo.getReportId(),
                            mContext);
                    break;
                case THEME:
                    STAT.instance().reportDownload(videoQuality,
                            "" + (pos + 1),
                            "theme",
                            videoInfo.getReportId(),
                            mContext);
                    break;
                case TOPIC:
                    STAT.instance().reportDownload(videoQuality,
                            "" + (pos + 1),
                            "topic",
                            videoInfo.getReportId(),
                            mContext);
                    break;
                default:
                    break;
            }
            switch (state) {
                case SDCARD_LESS_100:
                    showSdCardFullDialog(videoInfo);
                    break;
                // The 256 warning toast shows once; after the preference flag is set, later
                // downloads show the normal "added" toast.
                case SDCARD_LESS_256:
                    if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                        Toast.makeText(mContext, getResources().getString(R.string.downloading_size_left_256), Toast.LENGTH_SHORT).show();
                        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NET_ERROR:
                    // On mobile data the wifi-only preference decides between the wifi dialog and
                    // a mobile-download toast; any other network type shows the no-network dialog.
                    if (FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext()) == FSDevice.Network.Type.MOBILE) {
                        if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                            showNotWifiDialog();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_mobil), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showNotNetDialog();
                    }
                    break;
                // A started download gets the plain "added" toast; states not listed show nothing.
                case STARTED:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void start() {
            // Opens the download manager with this fragment's tag.
            PersonDownloadActivity.start(mActivity, mFragmentTag);
        }
    };

    /**
     * 提供基础点击监听器
     */
    protected IClickListener mIClickListener = new IClickListener() {
        @Override
        public void onClick(View view, VMISVideoInfo entity, int viewType) {
            if (entity != null) {
                entity.setChannelId(mPageChannelId);
                switch (viewType) {
                    case 1: // item click
                        dealItemClick(view, entity, true);
                        break;
                    // Any showing setting popup is closed and rebuilt for the current host, with
                    // this fragment as its listener.
                    case 4: // setting popup
                        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                            mSettingPopupWindow.dismiss();
                            mSettingPopupWindow = null;
                        }
                        if (mContext instanceof MainActivity) {
                            mSettingPopupWindow = new SettingPopupWindow((MainActivity) mContext, CommonFragment.this);
                        } else if (mContext instanceof PersonCollectionActivity) {
                            mSettingPopupWindow = new SettingPopupWindow((PersonCollectionActivity) mContext, CommonFragment.this);
                        } else if (mContext instanceof TopicActivity) {
                            mSettingPopupWindow = new SettingPopupWindow((TopicActivity) mContext, CommonFragment.this);
                        } else {
                            mSettingPopupWindow = new SettingPopupWindow((PersonDownloadActivity) mContext, CommonFragment.this);
                        }
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.setVideoInfo(entity);
                        mSettingPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    // The share URL is stored on the entity before the popup opens at screen width
                    // by list height.
                    case 2: // share popup
                        String shareUrl = DataUtil.getShareUrl(entity);
                        entity.setShare(shareUrl);
                        mSharePopupWindow = new SharePopupWindow(mContext,
                                FSScreen.getScreenWidth(mContext),
                                mRecyclerView.getHeight(), entity,
                                FSShareView.ShareViewPlaceType.MEDIA_INNER);
                        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSharePopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    // Opens the full play page instead of playing in the list.
                    case 9: // open the video play page
                        reportClick(entity);
                        VideoPlayActivity.start(mContext, entity, mFragmentTag, null);
                        currentPlayId = entity.getVideo_id();
                        break;
                    case 11: // topic title
                        reportTitleEvent(entity);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video_entity", entity);
                        bundle.putSerializable("page_type", PageType.TOPIC_LIST);
                        mActivity.showFragment(bundle);
                        mActivity.getFlyingViewScheduler().setViewToFloatView();
                        break;
                    // The bundle carries no page_type, unlike the topic title and "more" cases.
                    case 12: // channel title
                        reportTitleEvent(entity);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("video_entity", entity);
                        mActivity.showFragment(bundle1);
                        mActivity.getFlyingViewScheduler().setViewToFloatView();
                        break;
                    case 8: // topic follow
                        changeTopicFollowState(entity);
                        break;
                    // The static isComeFromComment flag is set after the play page has been
                    // started.
                    case 10: // comment
                        STAT.instance().reportEvent("homevideo",
                                "comment",
                                "",
                                "",
                                "",
                                mContext);
                        VideoPlayActivity.start(mContext, entity, mFragmentTag, null);
                        VideoPlayActivity.isComeFromComment = true;
                        break;
                    case 7: // follow
                        changeFollowState(entity);
                        break;
                    case 6: // topic "more" button
                        reportBottomEvent(entity);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("video_entity", entity);
                        bundle2.putSerializable("page_type", PageType.TOPIC_LIST);
                        mActivity.showFragment(bundle2);
                        mActivity.getFlyingViewScheduler().setViewToFloatView();
                        break;
                    case 19: // not on wifi
                        showNotWifiDialog();
                        break;
                }
            }
        }
    };

}
