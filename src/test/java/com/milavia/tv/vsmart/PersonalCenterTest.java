/*
 * Robolectric tests for the personal tab and the screens it opens: login and logout, settings,
 * feedback, watch history, favorites, downloads, and the follow tab's login and topic list.
 * Robolectric only records the intents an activity starts. open() takes the next recorded intent,
 * checks its target class and builds that activity from it, which is how each flow moves between
 * screens. List pages are reached through their CommonFragment, whose mVideoInfoList and
 * mRecyclerView are read directly; rows are clicked after a forced layout. Assertions after a
 * child screen finishes check shared state in FSPreference, FSUser and FSDB, and report checks
 * scan STAT log lines.
 */
package com.milavia.tv.vsmart;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.vsmart.activity.DownloadActivity;
import com.milavia.tv.vsmart.activity.FeedbackActivity;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.FollowMainContentFragment;
import com.milavia.tv.vsmart.fragment.MainFragment;
import com.milavia.tv.vsmart.fragment.PersonCollectionFragment;
import com.milavia.tv.vsmart.fragment.PersonHistoryFragment;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * Every personal-tab test starts from the main screen and switches tabs, so tab-switch effects
     * happen before the test body runs.
     */
    private static MainActivity personalTab() {
        MainActivity main = AppTestSupport.startMain();
        click(main, R.id.navi_bar_person);
        return main;
    }

    /** Starts the activity the last one asked for, as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue. Each started intent can be
        // opened once, and a later call sees the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks the target first, so a wrong destination fails here rather than inside setup.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        AppTestSupport.idle(100);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int drawableRes(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    /**
     * Returns the first top-level CommonFragment, or null; nested child fragments are not
     * searched.
     */
    private static CommonFragment page(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonFragment) return (CommonFragment) f;
        }
        return null;
    }

    /**
     * Keeps list order, so assertions compare display order as well as content.
     */
    private static List<String> titles(CommonFragment f) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < f.mVideoInfoList.size(); i++) titles.add(f.mVideoInfoList.get(i).getTitle());
        return titles;
    }

    /** Taps a control of the row at position on a list page. */
    private static void clickRow(CommonFragment f, int position, int id) {
        // Forces a 480 by 4000 pixel layout so view holders exist.
        // findViewHolderForAdapterPosition gives null for a row not laid out, and the click would
        // then throw.
        f.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        f.mRecyclerView.layout(0, 0, 480, 4000);
        f.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    /** The home tab's "Music" channel page (a plain list whose rows play in the shared player). */
    private static CommonFragment musicPage(MainActivity main) {
        // Finds the page by its channel id "c1" among the home fragment's children and returns
        // null if that page has not been created.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        ((ViewGroup) home.getView().findViewById(R.id.main_tab_strip)).getChildAt(2).performClick();
        AppTestSupport.idle(100);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof CommonFragment && "c1".equals(((CommonFragment) f).getPageChannelId())) return (CommonFragment) f;
        }
        return null;
    }

    private static void clickPopup(int id) {
        // Clicks an item in the most recent popup window, which is the row menu opened just
        // before. The longer idle lets the popup's action finish.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        AppTestSupport.idle(400);
    }

    private static void login(MainActivity main, String name) {
        // Expects an intent to LoginActivity already recorded by an earlier click. A successful
        // login must finish the login screen.
        LoginActivity login = open(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.act_nickname)).setText(name);
        click(login, R.id.act_login);
        assertTrue(login.isFinishing());
    }

    /** ButterKnife's click debounce is re-enabled by a post on the main looper. */
    @After
    public void idleLeftovers() {
        AppTestSupport.idle(100);
    }

    @Test
    public void headerLogsInThroughLoginAndOutThroughSettings() throws InterruptedException {
        MainActivity main = personalTab();
        // Logged out, the header shows the login hint and the default photo and background.
        assertEquals(main.getString(R.string.login_hint), text(main, R.id.user_name));
        assertEquals(R.drawable.topic_default_photo, drawableRes(main, R.id.login_icon));
        assertEquals(R.drawable.bg_default_header, drawableRes(main, R.id.login_header));

        click(main, R.id.login_icon);
        // This check consumes the intent from the icon tap, so login() opens the one recorded by
        // the name tap.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.user_name);
        login(main, "Ada");
        assertEquals("Ada", text(main, R.id.user_name));
        assertTrue(AppTestSupport.drawn((ImageView) main.findViewById(R.id.login_icon)));
        // Once logged in, tapping the name starts nothing.
        click(main, R.id.user_name);
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.layout_setting);
        PersonSettingActivity setting = open(main, PersonSettingActivity.class);
        // Logging out from settings finishes that screen, and the main header reverts without
        // being reopened.
        click(setting, R.id.act_logout);
        assertTrue(setting.isFinishing());
        assertFalse(FSUser.getInstance().isLogin());
        assertEquals(main.getString(R.string.login_hint), text(main, R.id.user_name));
        assertEquals(R.drawable.topic_default_photo, drawableRes(main, R.id.login_icon));
    }

    @Test
    public void headerShowsTheStoredUserAndPhotoWhenTheAppStartsLoggedIn() throws Exception {
        // Stores the user as JSON before start-up, with an absolute path to a local image, so the
        // header can show the name and draw both images.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO,
                "{\"nickName\":\"Grace\",\"user_icon\":\"" + new File("stubs/data/photo.png").getAbsolutePath() + "\"}");
        MainActivity main = personalTab();
        assertEquals("Grace", text(main, R.id.user_name));
        assertTrue(AppTestSupport.drawn((ImageView) main.findViewById(R.id.login_icon)));
        assertTrue(AppTestSupport.drawn((ImageView) main.findViewById(R.id.login_header)));
    }

    @Test
    public void settingsIsReachedByScrollingAboveTheBottomBar() {
        MainActivity main = personalTab();
        View root = main.getWindow().getDecorView();
        View setting = main.findViewById(R.id.layout_setting);
        // Drags the decor view from y 300 up to 0 at x 100 to scroll the personal page.
        touch(root, MotionEvent.ACTION_DOWN, 300);
        touch(root, MotionEvent.ACTION_MOVE, 250);
        touch(root, MotionEvent.ACTION_MOVE, 0);
        touch(root, MotionEvent.ACTION_UP, 0);
        int[] at = new int[2];
        setting.getLocationInWindow(at);
        int[] bar = new int[2];
        main.findViewById(R.id.bottom_container).getLocationInWindow(bar);
        // The settings row must end above the bottom bar's top edge, or a tap on it could land on
        // the bar.
        assertTrue(at[1] + setting.getHeight() <= bar[1]);
        // Taps the row's vertical centre; for example, a row at y 900 with height 120 gives y 960.
        int y = at[1] + setting.getHeight() / 2;
        touch(root, MotionEvent.ACTION_DOWN, y);
        touch(root, MotionEvent.ACTION_UP, y);
        assertNotNull(open(main, PersonSettingActivity.class));
    }

    private static void touch(View root, int action, int y) {
        // Down and event times are both now, and the meta state is 0. A short idle follows each
        // event so handlers run in order.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        AppTestSupport.idle(10);
    }

    @Test
    public void headerShowsALoginMadeOnTheFollowTab() {
        MainActivity main = personalTab();
        click(main, R.id.navi_bar_follow);
        click(main, R.id.follow_login_btn);
        login(main, "Ada");
        click(main, R.id.navi_bar_person);
        assertEquals("Ada", text(main, R.id.user_name));
    }

    @Test
    public void loginRefusesAnEmptyNameAndFailsOffline() {
        MainActivity main = personalTab();
        click(main, R.id.user_name);
        LoginActivity login = open(main, LoginActivity.class);
        // An empty name is refused with a toast.
        click(login, R.id.act_login);
        assertEquals(login.getString(R.string.act_nickname_empty), ShadowToast.getTextOfLatestToast());
        // With a name but no network, login fails, the screen stays open and no user is logged in.
        AppTestSupport.setNetwork(-1);
        ((EditText) login.findViewById(R.id.act_nickname)).setText("Ada");
        click(login, R.id.act_login);
        assertEquals(login.getString(R.string.act_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(FSUser.getInstance().isLogin());
    }

    @Test
    public void watchHistoryListsPlayedVideosNewestFirstAndNoInterestDeletesOne() {
        MainActivity main = AppTestSupport.startMain();
        CommonFragment music = musicPage(main);
        // Titles are read before playing, since the history must show these same rows.
        String first = music.mVideoInfoList.get(0).getTitle(), second = music.mVideoInfoList.get(1).getTitle();
        clickRow(music, 0, R.id.radio_pic);
        clickRow(music, 1, R.id.radio_pic);
        assertNotNull(main.getmPlayData());

        click(main, R.id.navi_bar_person);
        click(main, R.id.layout_watch_history);
        // Opening history clears the main player's data.
        assertNull(main.getmPlayData());
        PersonCollectionActivity history = open(main, PersonCollectionActivity.class);
        // History uses fragment type 1 and favorites type 2, and each picks its own list fragment.
        assertEquals(1, history.getFragmentType());
        CommonFragment list = page(history);
        assertTrue(list instanceof PersonHistoryFragment);
        // The row played last comes first.
        assertEquals(Arrays.asList(second, first), titles(list));

        clickRow(list, 0, R.id.radio_pic);
        assertEquals(second, history.getmPlayData().videoParam.getTitle());
        // Choosing "no interest" in the row menu stops the player, drops the row and deletes it
        // from the database, leaving one entry.
        clickRow(list, 0, R.id.radio_setting);
        clickPopup(R.id.setting_no_interest);
        assertNull(history.getmPlayData());
        assertEquals(Collections.singletonList(first), titles(list));
        assertEquals(1, FSDB.instance().getPlayHistoryAPI().getAllPlayHistory().size());
    }

    @Test
    public void favoritesListCollectionsFromThePopupAndUncollectingDropsTheRow() {
        MainActivity main = AppTestSupport.startMain();
        CommonFragment music = musicPage(main);
        String first = music.mVideoInfoList.get(0).getTitle(), second = music.mVideoInfoList.get(1).getTitle();
        // The same menu item adds a collection here and removes it below when the row is already
        // collected.
        clickRow(music, 0, R.id.radio_setting);
        clickPopup(R.id.setting_collection);
        clickRow(music, 1, R.id.radio_setting);
        clickPopup(R.id.setting_collection);

        click(main, R.id.navi_bar_person);
        click(main, R.id.layout_favorite);
        PersonCollectionActivity favorites = open(main, PersonCollectionActivity.class);
        assertEquals(2, favorites.getFragmentType());
        CommonFragment list = page(favorites);
        assertTrue(list instanceof PersonCollectionFragment);
        assertEquals(Arrays.asList(second, first), titles(list));

        clickRow(list, 0, R.id.radio_setting);
        clickPopup(R.id.setting_collection);
        // Uncollecting the newest row leaves only the first, in the list and in the database.
        assertEquals(Collections.singletonList(first), titles(list));
        assertEquals(1, FSDB.instance().getMyCollectionAPI().getAllMyCollection().size());
    }

    @Test
    public void downloadsAndAutoOfflineEntriesOpenTheirScreensAndStopThePlayer() {
        MainActivity main = AppTestSupport.startMain();
        clickRow(musicPage(main), 0, R.id.radio_pic);
        click(main, R.id.navi_bar_person);
        click(main, R.id.layout_my_download);
        // Opening downloads stops playback and hides the player frame.
        assertNull(main.getmPlayData());
        assertEquals(View.GONE, main.findViewById(R.id.slide_to_dismiss).getVisibility());
        assertNotNull(page(open(main, PersonDownloadActivity.class)));
        // Main is still usable after the download screen opened, because that screen was built
        // separately.
        click(main, R.id.layout_auto_download);
        assertNotNull(page(open(main, DownloadActivity.class)));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsATextToStat() {
        MainActivity main = personalTab();
        click(main, R.id.layout_feedback);
        FeedbackActivity feedback = open(main, FeedbackActivity.class);
        click(feedback, R.id.act_send);
        // Empty feedback is refused with a toast and the screen stays open.
        assertEquals(feedback.getString(R.string.act_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.act_feedback_text)).setText("Rows load slowly");
        click(feedback, R.id.act_send);
        assertTrue(feedback.isFinishing());
        // Sending non-empty text finishes the screen and logs it to STAT after the word
        // "feedback".
        assertTrue(statLogs().contains("feedback Rows load slowly"));
    }

    @Test
    public void settingsKeepTheWifiOnlySwitchAndHideLogoutWhenLoggedOut() {
        MainActivity main = personalTab();
        click(main, R.id.layout_setting);
        PersonSettingActivity setting = open(main, PersonSettingActivity.class);
        // Logout is hidden while logged out.
        assertEquals(View.GONE, setting.findViewById(R.id.act_logout).getVisibility());
        CompoundButton wifiOnly = (CompoundButton) setting.findViewById(R.id.act_wifi_only);
        assertFalse(wifiOnly.isChecked());
        // The switch writes its preference at once, and a newly opened settings screen reads it
        // back as checked.
        wifiOnly.performClick();
        assertTrue(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI));
        click(main, R.id.layout_setting);
        assertTrue(((CompoundButton) open(main, PersonSettingActivity.class).findViewById(R.id.act_wifi_only)).isChecked());
    }

    @Test
    public void reportsThemeOnCreationAndMineWhenShownAgain() {
        MainActivity main = AppTestSupport.startMain();
        // Clears the logs so only the tab switches below are checked.
        ShadowLog.clear();
        click(main, R.id.navi_bar_person);
        // The first showing reports "page theme|" and not "page mine|"; only a later showing
        // reports "page mine|".
        assertTrue(statLogs().contains("page theme|"));
        assertFalse(statLogs().contains("page mine|"));
        click(main, R.id.navi_bar_main);
        click(main, R.id.navi_bar_person);
        assertTrue(statLogs().contains("page mine|"));
    }

    @Test
    public void followTabPromptsLoginThenListsTheFollowedTopicsVideos() {
        MainActivity main = AppTestSupport.startMain();
        click(main, R.id.navi_bar_follow);
        FollowMainContentFragment follow = (FollowMainContentFragment) main.getSupportFragmentManager().findFragmentByTag("FollowFragment");
        // Logged out, the follow tab shows its login prompt.
        assertEquals(View.VISIBLE, follow.getView().findViewById(R.id.follow_login_layout).getVisibility());
        click(main, R.id.follow_login_btn);
        login(main, "Ada");
        AppTestSupport.idle(100);
        assertEquals(View.GONE, follow.getView().findViewById(R.id.follow_login_layout).getVisibility());
        // After login the prompt hides, but the list is empty because no topic is followed yet.
        assertTrue(follow.mVideoInfoList.isEmpty());

        click(main, R.id.navi_bar_main);
        CommonFragment music = musicPage(main);
        // Row 3 belongs to topic t4. Following it fills the follow list with six videos, and
        // tapping again unfollows and empties it.
        assertEquals("t4", music.mVideoInfoList.get(3).getTopic_id());
        clickRow(music, 3, R.id.radio_follow);
        assertEquals(6, follow.mVideoInfoList.size());
        assertTrue(titles(follow).contains("Morning Gardening 1"));
        clickRow(music, 3, R.id.radio_follow);
        assertTrue(follow.mVideoInfoList.isEmpty());

        // Follows again and then logs out. The follow tab shows its prompt again and clears the
        // list even though a topic was followed.
        clickRow(music, 3, R.id.radio_follow);
        click(main, R.id.navi_bar_person);
        click(main, R.id.layout_setting);
        click(open(main, PersonSettingActivity.class), R.id.act_logout);
        assertEquals(View.VISIBLE, follow.getView().findViewById(R.id.follow_login_layout).getVisibility());
        assertTrue(follow.mVideoInfoList.isEmpty());
    }

    private static String statLogs() {
        // Joins every STAT message with newlines so that contains() can search all of them in one
        // call.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STAT")) sb.append(item.msg).append('\n');
        return sb.toString();
    }
}
