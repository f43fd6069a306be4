/*
 * Robolectric tests that drive MainActivity through its bottom bar, its theme strip and pager, the
 * back key, new intents, recreation and the shared player. Each test checks visible state, which
 * fragments sit in the support FragmentManager, and how many log lines with tag STAT contain a
 * given text. The helpers click a view and then call AppTestSupport.idle so that work queued by
 * the click runs before any assertion. Two pieces of state live outside the activity: the
 * fsnet.catalog system property and this instance's EventBus registration. tearDown undoes both
 * after every test.
 */
package com.milavia.tv.vsmart;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.config.FSPreference.PrefID;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl.ScreenMode;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.FollowMainContentFragment;
import com.milavia.tv.vsmart.fragment.HotPlayFragment;
import com.milavia.tv.vsmart.fragment.MainFragment;
import com.milavia.tv.vsmart.fragment.PersonalFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Counts NotifyRefresh events received while this instance is registered with the default
     * EventBus. Only the refresh test registers, so in every other test it stays zero.
     */
    private int mRefreshes;

    /**
     * EventBus finds this handler through the annotation and the parameter type once
     * register(this) runs. The default thread mode delivers on the posting thread, so the count
     * changes within the click that posts it.
     */
    @Subscribe
    public void onRefresh(MainActivity.NotifyRefresh event) {
        mRefreshes++;
    }

    @After
    public void tearDown() {
        // Removes the catalog override that the version test sets, so it cannot leak into later
        // tests in the same JVM.
        System.clearProperty("fsnet.catalog");
        // Runs after every test, including those that never registered this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * returned rather than the activity so that tests can send focus changes, new intents or a
     * recreate.
     */
    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle(100);
        return controller;
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    /**
     * Matches a substring anywhere in the message, so "page theme|" also counts longer messages
     * that contain it. It counts every matching line logged so far in the test, not only those
     * after some step.
     */
    private static long events(String text) {
        return ShadowLog.getLogsForTag("STAT").stream().filter(item -> item.msg.contains(text)).count();
    }

    /**
     * Looks up top-level fragments by the tags the activity gives its tabs. It returns null for a
     * tab that was never added, and the push-intent test relies on that.
     */
    private static Fragment tab(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Counts only top-level fragments of the type, not nested child fragments. The tests use it to
     * prove that reselecting or recreating adds no duplicate.
     */
    private static long copies(MainActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    /**
     * Reads the resource id that Robolectric's shadow recorded when the drawable was inflated, so
     * selected and unselected icons can be compared by id.
     */
    private static int iconRes(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int labelColor(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /** Opens the Music channel page and taps its first row, which plays in the shared player. */
    private static FSPlayView playFirstMusicVideo(MainActivity activity) {
        ((LinearLayout) activity.findViewById(R.id.main_tab_strip)).getChildAt(2).performClick();
        AppTestSupport.idle(500);
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so ":2" is
        // the page opened by strip child 2, the same index clicked above.
        RecyclerView list = (RecyclerView) main.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":2").getView().findViewById(R.id.com_fragment_rv);
        // getChildAt(0) is the first laid-out row, which is adapter position 0 only because the
        // list has just loaded and not scrolled.
        list.getChildAt(0).findViewById(R.id.radio_pic).performClick();
        AppTestSupport.idle(100);
        // player_view is found on the activity, not inside the page, so the returned player is the
        // one that later tab switches act on.
        return (FSPlayView) activity.findViewById(R.id.player_view);
    }

    @Test
    public void firstStartShowsTheThemesTheFeedTheGuideOnceAndNoAd() {
        // Uses launch() rather than startMain because the controller is needed to send the window
        // focus change below.
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // The selected main tab shows the refresh drawable on its icon, not the normal one.
        assertEquals(R.drawable.navi_bar_main_refresh, iconRes(activity, R.id.navi_bar_main));
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.main_tab_strip);
        assertEquals(4, strip.getChildCount());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // findViewById returns the first recyclerview among the pager's created pages. It must
        // already hold items after a single idle.
        RecyclerView feed = (RecyclerView) pager.findViewById(R.id.recyclerview);
        assertTrue(feed.getAdapter().getItemCount() > 0);
        // The guide is visible on this launch and the first-launch flag is already false
        // afterwards. The second activity at the end reads that flag and hides the guide.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_play_leader).getVisibility());
        assertFalse(FSPreference.instance().getBoolean(PrefID.PREF_USER_FIRST_LAUNCH));
        assertEquals("", FSPreference.instance().getString(PrefID.PREF_PLAY_DEFAULT_DEFINITION));
        assertEquals(1L, events("page theme|"));
        View ad = activity.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Calling showMainAD with this argument hides the ad layout that was visible at start.
        activity.showMainAD("aphone_v_sport");
        assertEquals(View.GONE, ad.getVisibility());
        // With the unmodified catalog, gaining focus shows no dialog. The version test checks the
        // opposite case.
        controller.windowFocusChanged(true);
        AppTestSupport.idle(100);
        assertNull(ShadowDialog.getLatestDialog());
        // Clicking strip child 1 moves the pager to page 1 and gives that label the selected
        // colour.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.fragment_tab_text_selected),
                ((TextView) strip.getChildAt(1)).getCurrentTextColor());

        // Preferences persist across activities within the test, so this second start sees the
        // flag cleared by the first.
        MainActivity second = AppTestSupport.startMain();
        assertEquals(View.GONE, second.findViewById(R.id.hot_play_leader).getVisibility());
    }

    @Test
    public void anOfflineStartShowsRetryWhichLoadsTheThemes() {
        // After setNetwork(-1) the screen shows main_loading and builds no theme tabs.
        AppTestSupport.setNetwork(-1);
        MainActivity activity = AppTestSupport.startMain();
        ViewGroup loading = (ViewGroup) activity.findViewById(R.id.main_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.main_tab_strip)).getChildCount());
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // The network is restored first so that the retry, child 2 of the loading layout, can load
        // the four themes.
        loading.getChildAt(2).performClick();
        AppTestSupport.idle(100);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.main_tab_strip)).getChildCount());
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void aNewerVersionIsOfferedOnceOnTheFirstFocus() throws Exception {
        // Builds a catalog that differs from the stored one only in version code and name.
        String catalog = new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")), "UTF-8");
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        // replace() matches the exact text including spaces. If the stored catalog spells it
        // differently, nothing changes and the dialog assertion fails.
        Files.write(file.toPath(), catalog.replace("\"version_code\": 1, \"version_name\": \"1.0\"",
                "\"version_code\": 2, \"version_name\": \"1.1.0\"").getBytes("UTF-8"));
        // Points the catalog lookup at the edited temp file. tearDown clears the property.
        System.setProperty("fsnet.catalog", file.getPath());
        ActivityController<MainActivity> controller = launch();
        // No dialog appears before the window has focus; the offer is tied to the focus change.
        assertNull(ShadowDialog.getLatestDialog());
        controller.windowFocusChanged(true);
        AppTestSupport.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Losing and regaining focus creates no new dialog: the dismissed one is still the latest,
        // so the offer is made once per activity.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        AppTestSupport.idle(100);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsShowTheirFragmentsOnceWithOneHighlight() {
        MainActivity activity = AppTestSupport.startMain();
        // Starts playback first so the tests below can see which tabs keep the play data and which
        // clear it.
        FSPlayView player = playFirstMusicVideo(activity);
        int select = activity.getResources().getColor(R.color.nav_text_select);

        tap(activity, R.id.navi_bar_follow);
        Fragment follow = tab(activity, "FollowFragment");
        assertTrue(follow instanceof FollowMainContentFragment);
        assertTrue(follow.isVisible());
        assertTrue(tab(activity, "MainFragment").isHidden());
        assertEquals(R.drawable.navi_bar_follow_press, iconRes(activity, R.id.navi_bar_follow));
        assertEquals(select, labelColor(activity, R.id.home_follow));
        assertEquals(R.drawable.navi_bar_main_nor, iconRes(activity, R.id.navi_bar_main));
        assertEquals(activity.getString(R.string.home_main_text), ((TextView) activity.findViewById(R.id.home_main)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_blur_view).getVisibility());
        // The follow tab keeps the player's data, while the hot-play tab below clears it.
        assertNotNull(player.getmPlayData());
        // On the follow tab the player frame is half the screen width, for example 540 when
        // FSMediaScreen.mWidth is 1080.
        assertEquals(FSMediaScreen.mWidth / 2, activity.findViewById(R.id.slide_to_dismiss).getLayoutParams().width);

        tap(activity, R.id.navi_bar_hotplay);
        assertTrue(tab(activity, "HotPlayFragment").isVisible() && follow.isHidden());
        assertNull(player.getmPlayData());
        assertEquals(View.GONE, activity.findViewById(R.id.slide_to_dismiss).getVisibility());
        assertEquals(R.drawable.navi_bar_follow_normal, iconRes(activity, R.id.navi_bar_follow));

        tap(activity, R.id.navi_bar_person);
        assertTrue(tab(activity, "PersonalFragment").isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_blur_view).getVisibility());
        assertEquals(select, labelColor(activity, R.id.home_person));
        assertEquals(activity.getResources().getColor(R.color.text_nav), labelColor(activity, R.id.home_hotplay));

        tap(activity, R.id.navi_bar_follow);
        // Selecting follow again shows the existing instance rather than a new one. The copy
        // counts below confirm this for two tabs.
        assertSame(follow, tab(activity, "FollowFragment"));
        assertTrue(follow.isVisible() && tab(activity, "PersonalFragment").isHidden());
        assertEquals(1L, copies(activity, FollowMainContentFragment.class));
        assertEquals(1L, copies(activity, PersonalFragment.class));
        // Follow is tapped twice, so its report appears twice, while hot-play and personal appear
        // once each.
        assertEquals(2L, events("bootclick|subscribe|"));
        assertEquals(1L, events("bootclick|hotvideo|"));
        assertEquals(1L, events("bootclick|set|"));
    }

    @Test
    public void tappingTheSelectedMainTabRefreshesTheFeedOnlyWithANetwork() {
        MainActivity activity = AppTestSupport.startMain();
        // Registers only after start-up, so mRefreshes counts just the taps below.
        EventBus.getDefault().register(this);
        RecyclerView feed = (RecyclerView) activity.findViewById(R.id.recyclerview);
        int before = feed.getAdapter().getItemCount();
        // No idle here: the event is counted within performClick.
        activity.findViewById(R.id.navi_bar_main).performClick();
        assertEquals(1, mRefreshes);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navi_bar_main_refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.navi_bar_main).getVisibility());
        // After run(2000) the feed has grown and the refresh icon has been swapped back to the
        // normal one.
        AppTestSupport.run(2000);
        assertTrue(feed.getAdapter().getItemCount() > before);
        assertEquals(View.GONE, activity.findViewById(R.id.navi_bar_main_refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navi_bar_main).getVisibility());

        // Offline, a tap on the selected main tab posts no refresh, so the count stays at one.
        AppTestSupport.setNetwork(-1);
        tap(activity, R.id.navi_bar_main);
        assertEquals(1, mRefreshes);
    }

    @Test
    public void backOnTheMainTabAsksTwiceWithinTwoSecondsToExit() throws InterruptedException {
        MainActivity activity = AppTestSupport.startMain();
        // The first back press on the main tab only shows the exit hint.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        // Sleeps past the two-second window, so the next press counts as a first press again and
        // does not finish.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // An immediate second press finishes the activity and sets the static hasFinished flag.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(MainActivity.hasFinished);
    }

    @Test
    public void backOnTheOtherTabsReturnsToTheMainTabUnreported() {
        MainActivity activity = AppTestSupport.startMain();
        // On each other tab, back returns to the main tab instead of finishing.
        for (int id : new int[]{R.id.navi_bar_follow, R.id.navi_bar_hotplay, R.id.navi_bar_person}) {
            tap(activity, id);
            activity.onBackPressed();
            AppTestSupport.idle(100);
            assertEquals(R.drawable.navi_bar_main_refresh, iconRes(activity, R.id.navi_bar_main));
            assertTrue(tab(activity, "MainFragment").isVisible());
        }
        assertFalse(activity.isFinishing());
        // Those back returns log no home click; only the tap on the main icon below logs one.
        assertEquals(0L, events("bootclick|home|"));
        tap(activity, R.id.navi_bar_follow);
        tap(activity, R.id.navi_bar_main);
        assertEquals(1L, events("bootclick|home|"));
    }

    @Test
    public void theFullScreenControlSwitchesThePlayerAndBackReturnsUnlessLocked() {
        MainActivity activity = AppTestSupport.startMain();
        FSPlayView player = playFirstMusicVideo(activity);
        View frame = activity.findViewById(R.id.slide_to_dismiss);
        View control = player.findViewById(R.id.fs_play_fullscreen);
        // In full screen the frame fills the parent with no vertical margins.
        control.performClick();
        assertEquals(ScreenMode.FULL, player.getCurMode());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.height);
        assertEquals(0, lp.topMargin + lp.bottomMargin);

        // Back in small mode, the margins clear the top indicator bar and the bottom bar.
        control.performClick();
        assertEquals(ScreenMode.SMALL, player.getCurMode());
        lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height), lp.topMargin);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_height), lp.bottomMargin);

        control.performClick();
        // While the screen is locked, back leaves the player full screen.
        player.setLockedScreen(true);
        activity.onBackPressed();
        assertEquals(ScreenMode.FULL, player.getCurMode());
        player.setLockedScreen(false);
        // Unlocked, back leaves full screen. No toast exists at all, so back never reached the
        // exit hint.
        activity.onBackPressed();
        assertEquals(ScreenMode.SMALL, player.getCurMode());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushFragmentIntentSwitchesToThatTab() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // A push to MainFragment and then an intent with no extra both leave the personal tab
        // uncreated.
        controller.newIntent(new Intent().putExtra("pushfragment", "MainFragment"));
        controller.newIntent(new Intent());
        assertNull(tab(activity, "PersonalFragment"));
        for (String push : new String[]{"PersonalFragment", "HotPlayFragment", "FollowMainContentFragment"}) {
            controller.newIntent(new Intent().putExtra("pushfragment", push));
            AppTestSupport.idle(100);
            // Tags equal class names except for FollowMainContentFragment, which is tagged
            // "FollowFragment"; replace() maps one to the other.
            assertTrue(tab(activity, push.replace("MainContent", "")).isVisible());
        }
        assertEquals(R.drawable.navi_bar_follow_press, iconRes(activity, R.id.navi_bar_follow));
    }

    @Test
    public void aRecreatedActivitySelectsItsTabAgainWithoutASecondCopy() {
        ActivityController<MainActivity> controller = launch();
        tap(controller.get(), R.id.navi_bar_hotplay);
        // recreate() rebuilds the activity while its FragmentManager restores the saved fragments.
        // The new activity must find them by tag rather than add them again.
        controller.recreate();
        AppTestSupport.idle(100);
        MainActivity activity = controller.get();
        assertEquals(R.drawable.navi_bar_hotplay_press, iconRes(activity, R.id.navi_bar_hotplay));
        assertTrue(tab(activity, "HotPlayFragment").isVisible() && tab(activity, "MainFragment").isHidden());
        assertEquals(1L, copies(activity, HotPlayFragment.class));
        assertEquals(1L, copies(activity, MainFragment.class));
        // The hot-video page report comes only from the tap, not again from the restore.
        assertEquals(1L, events("page hotvideo|"));
    }

    @Test
    public void showFragmentOpensTheTopicListPage() {
        MainActivity activity = AppTestSupport.startMain();
        VMISVideoInfo entity = new VMISVideoInfo();
        entity.setTopic_id("t1");
        entity.setTopic_name("Topic one");
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_entity", entity);
        // showFragment starts an activity rather than adding a fragment. The started intent
        // carries the page type, and the entity reaches the title.
        activity.showFragment(bundle);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonFragment.PageType.TOPIC_LIST, intent.getSerializableExtra("page_type"));
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        assertEquals("Topic one", ((TextView) topic.findViewById(R.id.act_title)).getText().toString());
    }
}
