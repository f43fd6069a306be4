/*
 * Hosts the app's home screen: four bottom tabs (main, follow, hot play, personal), each backed by
 * a fragment in main_content, plus a floating video player, an optional ad and an app update
 * check. Every tab selection goes through createFragment, whether it comes from a tap, restored
 * state, a new intent or the back key. createFragment hides all tab fragments, resets the previous
 * tab's icon and label, then shows or adds the new one by tag and records its ID in
 * mCurrentCheckedId. Tapping the selected main tab again posts a NotifyRefresh event instead, and
 * notifyStartAnimation spins the refresh icon in place of the main icon. Overlay fragments pushed
 * with addFragment stay in fragment_container until back or removeFragment closes them.
 */
package com.milavia.tv.vsmart.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadAdapter;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fupdater.UpdateManager;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.FollowMainContentFragment;
import com.milavia.tv.vsmart.fragment.HotPlayFragment;
import com.milavia.tv.vsmart.fragment.MainFragment;
import com.milavia.tv.vsmart.fragment.PersonalFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FsBlurView;
import com.funshion.share.FSShare;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends MediaBaseFragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Static, so it outlives this instance. onCreate sets it false, and only finishActivity (the
     * confirmed double back press) sets it true.
     */
    public static boolean hasFinished = false;

    private static final String TAG_MAIN = "MainFragment";
    @BindView(R.id.navi_bar_follow)
    ImageView mNaviFollow;
    @BindView(R.id.navi_bar_hotplay)
    ImageView mNaviHotplay;
    @BindView(R.id.navi_bar_person)
    ImageView mNaviPerson;
    @BindView(R.id.navigation_bar)
    ViewGroup mNavigationBar;
    private Fragment mMainFragment;
    private Fragment mFollowFragment;
    private Fragment mHistoryFragment;
    private Fragment mSearchFragment;
    private Fragment mPersonalFragment;
    private Fragment mHotPlayFragment;
    private static final String TAG_HOTPLAY = "HotPlayFragment";
    private static final String TAG_PERSONAL = "PersonalFragment";
    private static final String TAG_FOLLOW = "FollowFragment";

    private FragmentManager mFragmentManager;
    private Fragment mShowingFragment;

    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.bottom_container)
    FrameLayout mBottomContainer;

    /**
     * Window in milliseconds in which a second back press on the main tab exits.
     */
    private static final int EXIT_KEY_BACK_INTERVAL_TIME = 2000;
    /**
     * Time of the back press that last showed the exit hint. It is zero until then, so the first
     * press always falls outside the window.
     */
    private long mLastBackMills;
    @BindView(R.id.main_content)
    FrameLayout mainContent;
    /**
     * -1 means no tab is selected yet. With -1, unCheck resets nothing, onResume reports no page,
     * and onSaveInstanceState saves "-1", which restores to no tab.
     */
    private int mCurrentCheckedId = -1;
    /**
     * When false, the next main-tab selection is not reported as a "home" click. It is cleared
     * before programmatic clicks and set true once the main tab is selected.
     */
    private boolean isManualTrick;

    @BindView(R.id.navi_bar_main)
    ImageView mNaviMain;
    @BindView(R.id.navi_bar_main_refresh)
    ImageView mNaviRefresh;

    public AnimatorSet mRefreshSet;
    private ObjectAnimator mRefreshAnimation;
    /**
     * The refresh icon makes one 300 ms turn; a repeat count of zero means the rotation plays
     * once.
     */
    private final int ROTED_TIME = 300;
    private final int MAX_REPERAT = 0;
    private int bottomBarheight;
    private int indicatorHeight;
    private boolean mIsUpdateChecked = false;
    @BindView(R.id.bottom_blur_view)
    FsBlurView bottomBlur;
    private FSAdRequest mAdRequest;
    private boolean isMain = true;
    @BindView(R.id.ad_layout)
    FrameLayout mAdLayout;
    private FSSubscriber<VMISThemeListEntity> mThemeSubscribe;
    private OrientationEventListener mOrEventListener;
    private List<VMISThemeEntity> list = new ArrayList<>();
    /**
     * 浮窗悬浮窗的回调业务
     **/
    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            // Only logs the case where the activity thinks it is fullscreen but the scheduler
            // reports another mode. It changes no state.
            if (mIsFullScreen && mode != BaseViewControl.ScreenMode.FULL) {
                FSLogcat.d("setSurfaceViewSize change", "mode=" + mode + ";mIsFullScreen=" + mIsFullScreen);
            }
        }
    };
    @BindView(R.id.hot_play_leader)
    public RelativeLayout mHotPlayHeader;
    @BindView(R.id.home_follow)
    TextView homeFollow;
    @BindView(R.id.home_hotplay)
    TextView homeHotplay;
    @BindView(R.id.home_main)
    TextView homeMain;
    @BindView(R.id.home_person)
    TextView homePerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initView and initRefreshAnimation, which both use the bound
        // views.
        ButterKnife.bind(this);
        setPortraitMode();
        initView(savedInstanceState);
        initRefreshAnimation();
        // These offsets read bottomBarheight and indicatorHeight, which initView sets. Placing
        // them after initView also re-applies the top offset that the immediate tab click inside
        // initView set while indicatorHeight was still 0.
        getFlyingViewScheduler().setBottomBorderOffset(-bottomBarheight);
        getFlyingViewScheduler().setTopBorderOffset(indicatorHeight);
        initDownloadDote();
        registerLocalBroadCastReceiver();
        showMainAD(FSAppType.getName());
        hasFinished = false;
    }

    public void showMainAD(String type) {
        // The app type name picks the ad behaviour. Only "aphone_v_sport" requests an ad; every
        // other name, listed or not, shows none.
        switch (type) {

            case "aphone_v_sport":
                requestMainAd();
                break;
            case "aphone_v_smart":
            case "aphone_v_life":
            case "aphone_v_popular":
            default:
                break;

        }

    }


    public void requestMainAd() {
        // The ad renders into mAdLayout. The layout is hidden both when the request fails and when
        // it completes, so it stays visible only while an ad is showing.
        mAdRequest = FSAd.getInstance().newRequest(FSAdSpot.APE_TIP, new FSAdLoadAdapter() {
            @Override
            public void onError(int state, int code) {
                mAdLayout.setVisibility(View.GONE);


            }

            @Override
            public void onComplete() {
                mAdLayout.setVisibility(View.GONE);
            }

        }, mAdLayout);
        mAdRequest.request(1);

    }

    private void initView(Bundle savedInstanceState) {
        // The hot play header is shown on the run that finds the flag false. The flag is then
        // stored as true, so later launches skip this step.
        boolean leaderShow = FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_HOT_PLAY_LEADER);
        if (!leaderShow) {
            mHotPlayHeader.setVisibility(View.VISIBLE);
            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_HOT_PLAY_LEADER, true);


        }




        // The player's root size starts at the full screen width and the small-mode height from
        // FSMediaScreen.
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d(TAG, "mPlayRootViewWidth=" + mPlayRootViewWidth);
        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);

        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);

        mFragmentManager = getSupportFragmentManager();
        // The saved "TAG" string is mCurrentCheckedId written by onSaveInstanceState. For example,
        // "-1" matches no case, so no tab is clicked and none is selected.
        if (null != savedInstanceState) {
            int tabId = Integer.parseInt(savedInstanceState.getString("TAG"));
            switch (tabId) {
                case R.id.navi_bar_main:
                    // Called from onCreate on the UI thread, runOnUiThread runs the Runnable at
                    // once. The click therefore goes through onClick and createFragment before the
                    // dimensions below are read. Because mCurrentCheckedId is back to -1 in the
                    // new instance, the click takes the switching branch rather than the re-tap
                    // branch.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNaviMain.performClick();
                        }
                    });
                    break;
                case R.id.navi_bar_follow:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNaviFollow.performClick();
                        }
                    });
                    break;
                case R.id.navi_bar_hotplay:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNaviHotplay.performClick();
                        }
                    });
                    break;
                case R.id.navi_bar_person:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNaviPerson.performClick();
                        }
                    });
                    break;
                default:
                    break;
            }

        } else {
            // A fresh start selects the main tab automatically. Clearing the flag keeps that
            // selection from being reported as a user's "home" click.
            isManualTrick = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNaviMain.performClick();
                }
            });

        }
        // Heights of the top indicator bar and bottom bar in pixels. The scheduler uses them as
        // border offsets, and setPlayerSmallScreen uses the same dimensions as margins.
        indicatorHeight = getResources().getDimensionPixelOffset(R.dimen.navigation_tab_page_indicator_bar_height);
        bottomBarheight = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height);

        // Runs once per install. On the first launch of the "aphone_v_sport" type the default play
        // definition becomes "dvd", and the flag is then cleared.
        if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_USER_FIRST_LAUNCH)) {
            if ("aphone_v_sport".equals(FSAppType.getName())) {

                FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, "dvd");
            }

            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_USER_FIRST_LAUNCH, false);
        }
        // Setting a listener makes the view clickable, so taps on these two views are consumed
        // with no action.
        mNaviRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        homeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mAdRequest != null) {
            mAdRequest.pause();


        }

    }

    @Override
    protected void onNewIntent(Intent intent) {

        // The "pushfragment" extra names the tab to open. An empty or unrecognised value leaves
        // the current tab as it is.
        String stringExtra = intent.getStringExtra("pushfragment");
        if (!TextUtils.isEmpty(stringExtra)) {
            if (stringExtra.equals("PersonalFragment")) {
                // Calls createFragment directly, skipping onClick, with the same result as tapping
                // the tab.
                createFragment(R.id.navi_bar_person);
            } else if (stringExtra.equals("HotPlayFragment")) {
                createFragment(R.id.navi_bar_hotplay);
            } else if (stringExtra.equals("FollowMainContentFragment")) {
                createFragment(R.id.navi_bar_follow);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        UpdateManager.getInstance(getApplicationContext()).resume();
        // 记录版本号变换
        UpdateManager.reportVersionChange(this);

        getFlyingViewScheduler().tmpPauseAttacher();


        if (mAdRequest != null) {
            mAdRequest.resume();
        }

        // Reports the visible tab's page name each time the activity resumes; nothing is reported
        // before a tab is chosen.
        if (mCurrentCheckedId != -1) {
            switch (mCurrentCheckedId) {
                case R.id.navi_bar_main:
                    new FSPageReporter().resumeFr("theme");
                    break;

                case R.id.navi_bar_hotplay:
                    new FSPageReporter().resumeFr("hotvideo");
                    break;

                case R.id.navi_bar_follow:
                    new FSPageReporter().resumeFr("subscribe");
                    break;

                case R.id.navi_bar_person:
                    new FSPageReporter().resumeFr("mine");
                    break;

                default:
                    break;
            }

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        HotAppExposureUtil.getInstance().reportAll();
    }

    /**
     * The generated binder attaches the debouncing listeners that call this for these four IDs.
     */
    @OnClick({R.id.navi_bar_main, R.id.navi_bar_hotplay, R.id.navi_bar_follow, R.id.navi_bar_person})
    public void onClick(View view) {
        createFragment(view.getId());
    }

    /**
     * 创建下面导航栏上的Fragment
     */
    @Override
    public void createFragment(int id) {
        // Re-selecting the current tab does not switch. Only the main tab reacts, by requesting a
        // refresh and reporting it; the others ignore the tap.
        if (id == mCurrentCheckedId) {
            if (id == R.id.navi_bar_main) {
                startRefreshAnimation();
                STAT.instance().reportEvent("bootclick", "refresh", "", "", "", this);
            }
        } else {
            // Leaving the main tab stops a running spin. The set's cancel listener then hides the
            // refresh icon and shows the main icon.
            if (null != mRefreshSet && mCurrentCheckedId == R.id.navi_bar_main) {
                if (mRefreshSet.isRunning()) {
                    mRefreshSet.cancel();
                }
            }

            // Each switch first hides every known tab fragment and resets the previous tab's look,
            // so only the chosen tab is visible and highlighted afterwards.
            hideAllFragments();
            unCheck(mCurrentCheckedId);

            switch (id) {

                case R.id.navi_bar_main:
                    bottomBlur.setVisibility(View.VISIBLE);
                    if (isManualTrick) {
                        STAT.instance().reportEvent("bootclick", "home", "", "", "", this);
                    }
                    isManualTrick = true;
                    isMain = true;
                    // Both the field and the tag are checked. After recreation the field is null,
                    // but the FragmentManager has restored the fragment under TAG_MAIN, so it is
                    // looked up and shown instead of a second copy being added.
                    if (mMainFragment == null && mFragmentManager.findFragmentByTag(TAG_MAIN) == null) {
                        mMainFragment = new MainFragment();
                        // commitAllowingStateLoss lets a switch go ahead even after state was
                        // saved, for example one requested by onNewIntent. The transaction may
                        // then be lost if the activity is recreated.
                        mFragmentManager.beginTransaction().add(R.id.main_content, mMainFragment, TAG_MAIN).commitAllowingStateLoss();

                    } else {
                        mMainFragment = mFragmentManager.findFragmentByTag(TAG_MAIN);
                        mFragmentManager.beginTransaction().show(mMainFragment).commitAllowingStateLoss();
                    }
                    // While selected, the main tab shows the refresh drawable and refresh text,
                    // hinting that a second tap refreshes. unCheck restores the normal icon and
                    // text.
                    mNaviMain.setImageResource(R.drawable.navi_bar_main_refresh);
                    homeMain.setTextColor(getResources().getColor(R.color.nav_text_select));
                    homeMain.setText(getResources().getString(R.string.home_refresh_text));
                    getFlyingViewScheduler().setViewToFloatView();
                    getFlyingViewScheduler().setTopBorderOffset(indicatorHeight);

                    break;

                case R.id.navi_bar_follow:
                    bottomBlur.setVisibility(View.VISIBLE);
                    STAT.instance().reportEvent("bootclick", "subscribe", "", "", "", this);
                    if (mFollowFragment == null && mFragmentManager.findFragmentByTag(TAG_FOLLOW) == null) {
                        mFollowFragment = new FollowMainContentFragment();
                        mFragmentManager.beginTransaction().add(R.id.main_content, mFollowFragment, TAG_FOLLOW).commitAllowingStateLoss();
                    } else {
                        mFollowFragment = mFragmentManager.findFragmentByTag(TAG_FOLLOW);
                        mFragmentManager.beginTransaction().show(mFollowFragment).commitAllowingStateLoss();
                    }
                    mNaviFollow.setImageResource(R.drawable.navi_bar_follow_press);
                    homeFollow.setTextColor(getResources().getColor(R.color.nav_text_select));
                    mFlyingViewScheduler.setViewToFloatView();
                    // The follow tab uses a top offset of 0, while the main tab and an overlay's
                    // removal restore indicatorHeight.
                    mFlyingViewScheduler.setTopBorderOffset(0);
                    break;

                case R.id.navi_bar_hotplay:
                    bottomBlur.setVisibility(View.VISIBLE);
                    // Before its own content appears, the hot play tab calls the inherited
                    // noPlayerFinish and the play callback's onRelease.
                    noPlayerFinish();
                    mPlayCallback.onRelease();
                    STAT.instance().reportEvent("bootclick", "hotvideo", "", "", "102", this);
                    if (mHotPlayFragment == null && mFragmentManager.findFragmentByTag(TAG_HOTPLAY) == null) {
                        mHotPlayFragment = new HotPlayFragment();
                        mFragmentManager.beginTransaction().add(R.id.main_content, mHotPlayFragment, TAG_HOTPLAY).commitAllowingStateLoss();
                    } else {
                        mHotPlayFragment = mFragmentManager.findFragmentByTag(TAG_HOTPLAY);
                        mFragmentManager.beginTransaction().show(mHotPlayFragment).commitAllowingStateLoss();
                    }
                    mNaviHotplay.setImageResource(R.drawable.navi_bar_hotplay_press);
                    homeHotplay.setTextColor(getResources().getColor(R.color.nav_text_select));
                    break;

                case R.id.navi_bar_person:
                    // The personal tab is the only one that hides the bottom blur view; the other
                    // three make it visible again.
                    bottomBlur.setVisibility(View.GONE);
                    STAT.instance().reportEvent("bootclick", "set", "", "", "", this);
                    if (mPersonalFragment == null && mFragmentManager.findFragmentByTag(TAG_PERSONAL) == null) {
                        mPersonalFragment = new PersonalFragment();
                        mFragmentManager.beginTransaction().add(R.id.main_content, mPersonalFragment, TAG_PERSONAL).commitAllowingStateLoss();
                    } else {
                        mPersonalFragment = mFragmentManager.findFragmentByTag(TAG_PERSONAL);
                        mFragmentManager.beginTransaction().show(mPersonalFragment).commitAllowingStateLoss();
                    }
                    mNaviPerson.setImageResource(R.drawable.navi_bar_person_pre);
                    homePerson.setTextColor(getResources().getColor(R.color.nav_text_select));
                    getFlyingViewScheduler().setViewToFloatView();

                    break;
            }

            // Recorded only when switching, after the switch, so unCheck on the next switch sees
            // the tab being left. An ID matching no case still hides everything and is recorded.
            mCurrentCheckedId = id;
        }
    }


    /**
     * Restores the normal icon and label colour of the tab being left. -1 or any other ID matches
     * no case and changes nothing.
     */
    private void unCheck(int mLastCheckedId) {
        switch (mLastCheckedId) {
            case R.id.navi_bar_main:
                mNaviMain.setImageResource(R.drawable.navi_bar_main_nor);
                homeMain.setTextColor(getResources().getColor(R.color.text_nav));
                homeMain.setText(getResources().getString(R.string.home_main_text));
                break;

            case R.id.navi_bar_follow:
                mNaviFollow.setImageResource(R.drawable.navi_bar_follow_normal);
                homeFollow.setTextColor(getResources().getColor(R.color.text_nav));
                break;

            case R.id.navi_bar_hotplay:
                mNaviHotplay.setImageResource(R.drawable.navi_bar_hotplay_normal);
                homeHotplay.setTextColor(getResources().getColor(R.color.text_nav));
                break;

            case R.id.navi_bar_person:
                mNaviPerson.setImageResource(R.drawable.navi_bar_person_nor);
                homePerson.setTextColor(getResources().getColor(R.color.text_nav));
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back is handled in priority order. First, a visible fullscreen player returns to
        // portrait small size, or does nothing while its screen is locked. Then, on the main or
        // follow tab, an open overlay is closed. Otherwise, the main tab asks for a second press
        // to exit, and any other tab returns to the main tab.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && mSlideToDismiss.getVisibility() == View.VISIBLE) {
            if (!mPlayerView.isLockedScreen()) {
                setPortraitMode();
                setPlayerSmallScreen();
            }
        } else if (mCurrentCheckedId == R.id.navi_bar_main) {
            if (mShowingFragment != null) {
                removeFragment(mShowingFragment);
            } else {
                // Presses at 0 ms and 1500 ms exit, since 1500 < 2000. Presses at 0 ms and 2500 ms
                // show the hint again and restart the window from the second press.
                if (System.currentTimeMillis() - mLastBackMills < EXIT_KEY_BACK_INTERVAL_TIME) {
                    finishActivity();
                } else {
                    mLastBackMills = System.currentTimeMillis();
                    ToastUtil.show(this, R.string.exit_hint);
                }
            }
        } else if (mCurrentCheckedId == R.id.navi_bar_follow) {
            if (mShowingFragment != null) {
                removeFragment(mShowingFragment);
            } else {
                // Returning to the main tab by back is not reported as a "home" click.
                isManualTrick = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNaviMain.performClick();
                    }
                });
            }
        } else {
            isManualTrick = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNaviMain.performClick();
                }
            });
        }

    }

    @Override
    public void removeFragment(Fragment fragment) {
        // The removal slides in from the left and out to the right. References are cleared and the
        // top offset restored only when the removed fragment is the overlay added by addFragment;
        // any other fragment leaves mShowingFragment set.
        mFragmentManager.beginTransaction().setCustomAnimations(R.anim.activity_left_in, R.anim.activity_right_out, 0, 0).remove(fragment).commitAllowingStateLoss();
        if (mShowingFragment != null && mShowingFragment == mHistoryFragment) {
            mShowingFragment = null;
            mHistoryFragment = null;
            getFlyingViewScheduler().setTopBorderOffset(indicatorHeight);
        }
    }

    private void hideAllFragments() {
        // Guards calls made before initView has fetched the FragmentManager.
        if (null == mFragmentManager) {
            return;
        }


        if (null != mHotPlayFragment) {
            mFragmentManager.beginTransaction().hide(mHotPlayFragment).commitAllowingStateLoss();
        }
        if (null != mPersonalFragment) {
            mFragmentManager.beginTransaction().hide(mPersonalFragment).commitAllowingStateLoss();
        }
        if (null != mFollowFragment) {
            mFragmentManager.beginTransaction().hide(mFollowFragment).commitAllowingStateLoss();
        }
        // The overlay is hidden, not removed, when switching tabs. mShowingFragment stays set, so
        // a later back on the main or follow tab still removes it.
        if (null != mHistoryFragment) {
            mFragmentManager.beginTransaction().hide(mHistoryFragment).commitAllowingStateLoss();
        }
        if (null != mMainFragment) {
            mFragmentManager.beginTransaction().hide(mMainFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 打开专题列表页面
     *
     * @param bundle
     */
    @Override
    public void showFragment(Bundle bundle) {
        // The topic list opens in TopicActivity rather than as a fragment here; the bundle is
        // marked as a topic list page first.
        bundle.putSerializable("page_type", CommonFragment.PageType.TOPIC_LIST);
        TopicActivity.start(bundle, this, CommonFragment.FragmentType.THEME);
    }

    /** Shows the fragment over the tab; back and removeFragment close it. */
    public void addFragment(Fragment fragment) {
        // Both fields point to the same fragment. removeFragment relies on that to recognise the
        // overlay and clear them together.
        mShowingFragment = mHistoryFragment = fragment;
        mFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained many times. The flag limits the update check to the first gain per
        // activity instance.
        if (hasFocus && !mIsUpdateChecked) {
            mIsUpdateChecked = true;
            checkUpdate();
        }
    }

    private void checkUpdate() {
        UpdateManager.getInstance(getApplicationContext()).init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance(getApplicationContext()).destroy();

        if (mAdRequest != null) {
            mAdRequest.destroy();
            mAdRequest = null;
        }

        if (mThemeSubscribe != null) {
            mThemeSubscribe.unsubscribe();
            mThemeSubscribe = null;
        }
        FSShare.getInstance().detachWXAPI();

    }

    private void initDownloadDote() {
    }

    private void hideDownloadDote() {
    }

    @Subscribe
    public void dealWidthDownloadDote(AutoDownloadCtl.DownloadNotice downloadNotice) {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a string because initView reads it back with Integer.parseInt.
        outState.putString("TAG", mCurrentCheckedId + "");
    }

    @Override
    protected void setPlayerFullScreen() {
        // Margins are zeroed and the scheduler's attacher paused before the base class switches to
        // fullscreen, so the player fills the screen.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;

        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();
    }

    @Override
    protected void setPlayerSmallScreen() {
        // The base class leaves fullscreen first. Margins equal to the indicator and bottom bar
        // heights then place the player between the two bars before the attacher resumes.
        super.setPlayerSmallScreen();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.main_bottom_bar_height);

        getFlyingViewScheduler().setViewToAttachView();
        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();

    }

    private void finishActivity() {
        // Marks the exit as user-confirmed before the activity finishes.
        hasFinished = true;
        finish();

    }

    public void finishMainPlaying() {
        // Broadcasts through EventBus that main playback has finished, tagged with the event type
        // string.
        MediaBaseFragmentActivity.FinishPlayEvent eventFinish = new MediaBaseFragmentActivity.FinishPlayEvent();
        eventFinish.eventType = "on_media_play_finshed";
        EventBus.getDefault().post(eventFinish);

    }


    /**
     * 初始化刷新控件的旋转动画
     */
    private void initRefreshAnimation() {

        mRefreshSet = new AnimatorSet();

        // One decelerating turn of the refresh icon from 0 to 360 degrees.
        mRefreshAnimation = ObjectAnimator.ofFloat(mNaviRefresh, "rotation", 0, 360);
        mRefreshAnimation.setRepeatCount(MAX_REPERAT);
        mRefreshAnimation.setDuration(ROTED_TIME);
        mRefreshAnimation.setInterpolator(new DecelerateInterpolator());
        mRefreshSet.play(mRefreshAnimation);
        // Both the end and cancel callbacks hide the refresh icon and show the main icon again, so
        // the bar looks normal however the spin stops.
        mRefreshSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MainActivity.this.endRefreshAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mNaviRefresh.setVisibility(View.GONE);
                mNaviMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 开始刷新动画回调
     */
    private void startRefreshAnimation() {
        // Only posts the refresh request, and only when a network is available. Without a network
        // nothing happens, and no spin is started here.
        if (FSDevice.Network.isAvailable(getApplicationContext())) {
            EventBus.getDefault().post(new NotifyRefresh());

        }

    }

    /**
     * 动画结束回到之前状态
     */
    private void endRefreshAnimation() {
        mNaviRefresh.setVisibility(View.GONE);
        mNaviMain.setVisibility(View.VISIBLE);
    }


    @Override
    public void notifyStartAnimation() {
        if (null != mRefreshSet) {
            // Cancelling first lets a new trigger restart the spin from 0° while one is already
            // running. Its cancel listener shows the main icon, so the refresh icon is shown after.
            mRefreshSet.cancel();
            mNaviRefresh.setVisibility(View.VISIBLE);
            mNaviMain.setVisibility(View.GONE);
            mRefreshSet.start();
        }
    }


    @Override
    public void clearRefreshAnimation() {
        // Cancelling triggers the cancel listener, which puts the main icon back.
        if (null != mRefreshSet) {
            mRefreshSet.cancel();
        }
    }

    /**
     * Empty marker event posted on EventBus when the selected main tab is tapped again while a
     * network is available.
     */
    public static class NotifyRefresh {
    }
}
