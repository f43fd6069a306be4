/*
 * Robolectric tests that drive the rows of the home pager, the topic page, the collection page and
 * the download page by clicking their views and the popups those clicks open. Each test starts the
 * main activity through AppTestSupport, sometimes after editing the catalog it loads. It then
 * checks the player frame, adapter counts, the FSDB tables, the FSStreamer media id, toasts and
 * the activities started. The static helpers form the usual path: page picks a pager page, list
 * finds its RecyclerView, row brings a position on screen, and tap or tapPopup clicks and idles.
 * Only the not-interested test registers this instance on the default EventBus to collect
 * EntityEvents, and tearDown undoes that registration along with the fsnet.catalog system
 * property.
 */
package com.milavia.tv.vsmart;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.MainFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.widget.DownloadPopupWindow;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.milavia.tv.vsmart.AppTestSupport.idle;

@RunWith(RobolectricTestRunner.class)
public class RowActionTest {
    /**
     * Filled by onEntity only while this instance is registered on the default EventBus; JUnit
     * makes a new instance per test, so the list starts empty each time.
     */
    private final List<CommonFragment.EntityEvent> mEvents = new ArrayList<>();

    /**
     * With no thread mode given, greenrobot delivers on the posting thread, so an event is in the
     * list as soon as post returns.
     */
    @Subscribe
    public void onEntity(CommonFragment.EntityEvent e) {
        mEvents.add(e);
    }

    @After
    public void tearDown() {
        // Removes the fsnet.catalog system property after every test, so a value set during one
        // test is gone before the next one starts.
        System.clearProperty("fsnet.catalog");
        // The guard is needed because only one test registers this instance, and every other test
        // ends without a registration to undo.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /** The page fragment at index of the home pager (1 recommend, 2 and 3 channels). */
    private static Fragment page(MainActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.main_view_pager)).setCurrentItem(index, false);
        // Idles after the page switch so the pager has settled which child fragment is current
        // before the fragments are searched.
        idle(100);
        // Looks inside MainFragment's child fragments and returns the first one whose user visible
        // hint is set. The result depends on the pager marking its current page visible, not on
        // matching index directly.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p.getUserVisibleHint()) return p;
                }
            }
        }
        // Reached when no MainFragment exists or none of its children is marked visible; the
        // message names the requested index.
        throw new AssertionError("no page " + index);
    }

    private static RecyclerView list(Fragment f) {
        // The fragment's view must already be created, since getView is null before that and this
        // line would throw.
        return (RecyclerView) f.getView().findViewById(R.id.com_fragment_rv);
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.com_fragment_rv);
    }

    /** The row at adapter position pos, scrolled into view. */
    private static View row(RecyclerView rv, int pos) {
        // RecyclerView keeps holders only for laid-out positions, so the row is scrolled in first.
        // Otherwise findViewHolderForAdapterPosition gives null and the next line throws.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    private static PopupWindow popup() {
        // Always the popup the application showed most recently, so tapPopup targets whichever
        // popup the last click opened, such as the download popup opened from the settings popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tapPopup(int id) {
        popup().getContentView().findViewById(id).performClick();
        idle();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the extra idle.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return a;
    }

    private static Intent next(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk through
        // the started activities in order. If none was started it gives null, and the next line
        // throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String playing() {
        return FSStreamer.getInstance().getCurrentPlayMediaId();
    }

    private static void swipe(View v, float fromX, float toX) {
        // Sends only a down and an up, 100 ms apart and sharing one down time, with the y value
        // drifting from 20 to 22. The horizontal distance toX - fromX is what the tests vary.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 22, 0));
        idle();
    }

    @Test
    public void code1PlaysTheRowInThePlayerThatFollowsIt() {
        MainActivity a = AppTestSupport.startMain();
        RecyclerView rv = list(page(a, 2));
        tap(row(rv, 0), R.id.radio_pic);
        View frame = a.findViewById(R.id.slide_to_dismiss);
        FSPlayView player = (FSPlayView) a.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The tap starts row 0's media in three places that must agree: the play view's data,
        // FSStreamer's current id and the newest history entry. The history keeps the mis_vid
        // m201, while the other two hold the media id v201.
        assertEquals("v201", player.getmPlayData().videoParam.getMediaId());
        assertEquals("v201", playing());
        assertEquals("m201", FSDB.instance().getPlayHistoryAPI().getAllPlayHistory().get(0).getMis_vid());
        float y = frame.getTranslationY();
        int width = frame.getLayoutParams().width;
        // Scrolling the list 20 px up must move the attached frame by the same amount, from y to y
        // - 20, within 0.5 px.
        rv.scrollBy(0, 20);
        idle();
        assertEquals(y - 20, frame.getTranslationY(), 0.5);
        // Moving the list itself down by 30 and posting the position event shifts the frame from y
        // - 20 to y + 10. No idle is needed because the event is handled during post.
        rv.setTranslationY(30);
        EventBus.getDefault().post(new FlyingViewScheduler.OnViewPosChangedEvent());
        assertEquals(y + 10, frame.getTranslationY(), 0.5);
        // Floating halves the frame's width with integer division, so a width of 721 would become
        // 360. Attaching again restores the full width and leaves the translation at y + 10.
        a.getFlyingViewScheduler().setViewToFloatView();
        assertEquals(width / 2, frame.getLayoutParams().width);
        a.getFlyingViewScheduler().setViewToAttachView();
        assertEquals(width, frame.getLayoutParams().width);
        assertEquals(y + 10, frame.getTranslationY(), 0.5);
        // After a further 400 px scroll the frame is floated again at half width without a direct
        // setViewToFloatView call.
        rv.scrollBy(0, 400);
        idle();
        assertEquals(width / 2, frame.getLayoutParams().width);
    }

    @Test
    public void tappingThePlayingRowAgainDoesNothingAndASwipeStopsIt() {
        MainActivity a = AppTestSupport.startMain();
        View row = row(list(page(a, 2)), 0);
        tap(row, R.id.radio_pic);
        FSPlayView player = (FSPlayView) a.findViewById(R.id.player_view);
        // Kept as an object so assertSame can check that the second tap leaves this exact instance
        // in place rather than one with equal content.
        Object playing = player.getmPlayData();
        tap(row, R.id.radio_pic);
        assertSame(playing, player.getmPlayData());
        View frame = a.findViewById(R.id.slide_to_dismiss);
        // A 20 px swipe, from 20 to 40, leaves the frame shown.
        swipe(frame, 20, 40);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // A 280 px swipe, from 20 to 300, hides the frame and clears both the play view's data and
        // FSStreamer's current id.
        swipe(frame, 20, 300);
        assertEquals(View.GONE, frame.getVisibility());
        assertNull(player.getmPlayData());
        assertNull(playing());
    }

    @Test
    public void watchPointRefreshesAndTextLinkOpensTheTopic() throws Exception {
        // Entries 1 and 2 of channel c1 are retemplated before startMain, because the catalog is
        // read when the main activity starts.
        JsonObject catalog = AppTestSupport.catalog();
        JsonArray c1 = catalog.getAsJsonObject("channels").getAsJsonArray("c1");
        c1.get(1).getAsJsonObject().addProperty("template", "watch_point");
        JsonObject link = c1.get(2).getAsJsonObject();
        link.addProperty("template", "textlink");
        link.addProperty("topic_id", "t1");
        AppTestSupport.useCatalog(catalog);
        MainActivity a = AppTestSupport.startMain();
        RecyclerView rv = list(page(a, 2));
        // Tapping the watch_point row grows the list from 6 to 12 rows, six more, without showing
        // the player frame.
        assertEquals(6, rv.getAdapter().getItemCount());
        tap(row(rv, 1), R.id.radio_pic);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.slide_to_dismiss).getVisibility());
        // After the six added rows, the textlink row that was at position 2 is tapped at 2 + 6 =
        // 8.
        tap(row(rv, 8), R.id.radio_pic);
        assertEquals(CommonFragment.PageType.TOPIC_LIST, next(a, TopicActivity.class).getSerializableExtra("page_type"));
    }

    @Test
    public void code4NotInterestedRemovesTheRowAndStopsItsPlayer() {
        // Registering here is what makes mEvents collect the DELETE event checked at the end.
        EventBus.getDefault().register(this);
        MainActivity a = AppTestSupport.startMain();
        CommonFragment f = (CommonFragment) page(a, 2);
        RecyclerView rv = list(f);
        // The row is played first so the test can also show that not-interested stops its player.
        tap(row(rv, 0), R.id.radio_pic);
        tap(row(rv, 0), R.id.radio_setting);
        assertTrue(popup() instanceof SettingPopupWindow);
        tapPopup(R.id.setting_no_interest);
        // Removing row 0 drops the count from 6 to 5 and moves v202 to the front of
        // mVideoInfoList.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("v202", f.mVideoInfoList.get(0).getVideo_id());
        assertEquals(View.GONE, a.findViewById(R.id.slide_to_dismiss).getVisibility());
        assertNull(playing());
        // Index 0 is the first EntityEvent posted after the registration above, and it carries the
        // removed v201 entity.
        assertEquals(CommonFragment.EntityEvent.DELETE, mEvents.get(0).type);
        assertEquals("v201", mEvents.get(0).entity.getVideo_id());
    }

    @Test
    public void code4ReportLikeCollectionAndDownload() {
        MainActivity a = AppTestSupport.startMain();
        CommonFragment f = (CommonFragment) page(a, 2);
        View row = row(list(f), 0);
        tap(row, R.id.radio_setting);
        // Held because later popups replace the latest popup, and the test must check this one
        // closed after the report.
        PopupWindow settings = popup();
        tapPopup(R.id.setting_report);
        assertEquals(a.getString(R.string.reported), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isShowing());
        // The settings popup is opened again because the report closed it.
        tap(row, R.id.radio_setting);
        tapPopup(R.id.setting_like);
        assertTrue(FSDB.instance().getPersonLikeAPI().getLikeById("m201") != null);
        assertTrue(f.mVideoInfoList.get(0).isPraised());
        // Liking keeps the same settings popup open with its label changed, so the following
        // tapPopup calls act on that popup. Likes and collections are keyed by the mis_vid m201.
        assertEquals(a.getString(R.string.setting_liked), text(popup().getContentView(), R.id.setting_like));
        // Each second tap on like or collection undoes the first, removing the database entry and
        // the praised flag.
        tapPopup(R.id.setting_like);
        assertNull(FSDB.instance().getPersonLikeAPI().getLikeById("m201"));
        assertFalse(f.mVideoInfoList.get(0).isPraised());
        tapPopup(R.id.setting_collection);
        assertEquals("m201", FSDB.instance().getMyCollectionAPI().getAllMyCollection().get(0).getMis_vid());
        tapPopup(R.id.setting_collection);
        assertTrue(FSDB.instance().getMyCollectionAPI().getAllMyCollection().isEmpty());
        // Download opens a DownloadPopupWindow, which becomes the latest popup and is held as
        // download.
        tapPopup(R.id.setting_download);
        PopupWindow download = popup();
        assertTrue(download instanceof DownloadPopupWindow);
        assertTrue(download.isShowing());
        // Both popups are open when NotifyDismiss is posted, and both must be closed right after
        // post returns.
        tap(row, R.id.radio_setting);
        settings = popup();
        EventBus.getDefault().post(new MediaBaseFragmentActivity.NotifyDismiss());
        assertFalse(settings.isShowing());
        assertFalse(download.isShowing());
    }

    @Test
    public void aStillGivenAsAFileIsDrawnInTheRowAndTheDownloadPopup() throws Exception {
        JsonObject catalog = AppTestSupport.catalog();
        // The still is given as an absolute file path; the relative path is resolved against the
        // test's working directory.
        catalog.getAsJsonObject("channels").getAsJsonArray("c1").get(0).getAsJsonObject()
                .addProperty("still", new File("stubs/data/photo.png").getAbsolutePath());
        AppTestSupport.useCatalog(catalog);
        View row = row(list(page(AppTestSupport.startMain(), 2)), 0);
        assertTrue(AppTestSupport.drawn((ImageView) row.findViewById(R.id.radio_pic)));
        tap(row, R.id.radio_setting);
        tapPopup(R.id.setting_download);
        assertTrue(AppTestSupport.drawn((ImageView) popup().getContentView().findViewById(R.id.download_pop_image)));
    }

    @Test
    public void code4CollectionRemovesTheRowOnTheCollectionPage() {
        MainActivity main = AppTestSupport.startMain();
        // Collecting row 0 from the home page gives the collection page its single row.
        tap(row(list(page(main, 2)), 0), R.id.radio_setting);
        tapPopup(R.id.setting_collection);
        PersonCollectionActivity a = open(PersonCollectionActivity.class,
                new Intent(main, PersonCollectionActivity.class).putExtra("type", 2));
        RecyclerView rv = list(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Un-collecting from the collection page's own settings removes the row from that adapter
        // and from the database.
        tap(row(rv, 0), R.id.radio_setting);
        tapPopup(R.id.setting_collection);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(FSDB.instance().getMyCollectionAPI().getAllMyCollection().isEmpty());
    }

    @Test
    public void code2SharesTheShareUrlThroughTheChooser() {
        MainActivity a = AppTestSupport.startMain();
        tap(row(list(page(a, 2)), 0), R.id.radio_share);
        assertTrue(popup() instanceof SharePopupWindow);
        tapPopup(R.id.fs_share_button);
        // The share button starts a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text has the form DataUtil.getShareUrl builds from video id v201 and
        // mis_vid m201.
        assertEquals("https://share.example.com/video/v201?mis_vid=m201", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void codes9And10OpenThePlayPage() throws Exception {
        JsonObject catalog = AppTestSupport.catalog();
        JsonArray comments = catalog.getAsJsonObject("comments").getAsJsonArray("v201");
        // Appends the first comment element nine more times to v201's comments.
        for (int i = 0; i < 9; i++) comments.add(comments.get(0));
        AppTestSupport.useCatalog(catalog);
        MainActivity main = AppTestSupport.startMain();
        View row = row(list(page(main, 2)), 0);
        tap(row, R.id.radio_title);
        // next returns the intent the title tap started, and open builds the play activity from
        // that same intent.
        VideoPlayActivity a = open(VideoPlayActivity.class, next(main, VideoPlayActivity.class));
        assertEquals("v201", ((FSPlayView) a.findViewById(R.id.player_view)).getmPlayData().videoParam.getMediaId());
        assertEquals("Morning Tune 1", ((TextView) a.findViewById(R.id.act_video_title)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.act_comments);
        assertEquals(11, list.getCount());
        // A title tap opens the comments list at the top (position 0), while the comment tap opens
        // it at position 1.
        assertEquals(0, list.getFirstVisiblePosition());
        tap(row, R.id.radio_comment_pic);
        a = open(VideoPlayActivity.class, next(main, VideoPlayActivity.class));
        // The static flag reads false again once the second activity has been set up.
        assertFalse(VideoPlayActivity.isComeFromComment);
        assertEquals(1, ((ListView) a.findViewById(R.id.act_comments)).getFirstVisiblePosition());
    }

    @Test
    public void codes11And6OpenTheTopicPageWhereCode7Follows() {
        MainActivity main = AppTestSupport.startMain();
        // Position 3 of the channel page is the topic row used by both topic tests.
        View topic = row(list(page(main, 2)), 3);
        tap(topic, R.id.radio_more);
        Intent i = next(main, TopicActivity.class);
        ((ViewGroup) topic.findViewById(R.id.tag_contaner)).getChildAt(0).performClick();
        assertEquals(i.getExtras().toString(), next(main, TopicActivity.class).getExtras().toString());
        TopicActivity a = open(TopicActivity.class, i);
        assertEquals(6, list(a).getAdapter().getItemCount());
        assertEquals("Green Corner", ((TextView) a.findViewById(R.id.act_title)).getText().toString());
        // Logging in directly lets follow toggle on the topic page without passing through the
        // login screen.
        FSUser.getInstance().login(new FSUserInfoEntity("ann"));
        View row = row(list(a), 0);
        tap(row, R.id.radio_follow);
        assertEquals(a.getString(R.string.row_followed), text(row, R.id.radio_follow));
        tap(row, R.id.radio_follow);
        assertEquals(a.getString(R.string.row_follow), text(row, R.id.radio_follow));
    }

    @Test
    public void codes7And8LogInThenFollowAndUnfollow() {
        MainActivity main = AppTestSupport.startMain();
        View topic = row(list(page(main, 2)), 3);
        // While nobody is logged in, follow starts LoginActivity instead of following.
        tap(topic, R.id.radio_follow);
        LoginActivity login = open(LoginActivity.class, next(main, LoginActivity.class));
        final List<String> told = new ArrayList<>();
        // The listener is registered before the login button is pressed so it records every
        // callback that press causes.
        FSUser.getInstance().register(new FSUser.Login() {
            public void login(FSUserInfoEntity u) {
                told.add("in");
            }

            public void logout() {
                told.add("out");
            }
        });
        // The decor view is passed because tap looks the id up under the view it is given.
        tap(login.getWindow().getDecorView(), R.id.act_login);
        assertEquals(login.getString(R.string.act_nickname_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.act_nickname)).setText("ann");
        tap(login.getWindow().getDecorView(), R.id.act_login);
        assertTrue(login.isFinishing());
        // A single successful login reports a logout first and then the login, in that order.
        assertEquals("[out, in]", told.toString());
        tap(topic, R.id.radio_follow);
        assertEquals(main.getString(R.string.row_followed), text(topic, R.id.radio_follow));
        tap(topic, R.id.radio_follow);
        assertEquals(main.getString(R.string.row_follow), text(topic, R.id.radio_follow));
    }

    @Test
    public void recommendBlockRowsTakeTheSameActions() {
        // Logged in before start so the recommend page's topic row can follow without opening the
        // login screen.
        FSUser.getInstance().login(new FSUserInfoEntity("ann"));
        MainActivity a = AppTestSupport.startMain();
        RecyclerView rv = list(page(a, 1));
        // On the recommend page, row 1 plays v501.
        tap(row(rv, 1), R.id.radio_pic);
        assertEquals("v501", playing());
        tap(row(rv, 1), R.id.radio_setting);
        // Not-interested on the playing row stops it, leaves 14 rows, and moves the next entry,
        // River Pick 2, up to position 1.
        tapPopup(R.id.setting_no_interest);
        assertNull(playing());
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals("River Pick 2", text(row(rv, 1), R.id.radio_title));
        View topic = row(rv, 10);
        tap(topic, R.id.radio_follow);
        assertEquals(a.getString(R.string.row_followed), text(topic, R.id.radio_follow));
        tap(topic, R.id.radio_share);
        assertTrue(popup() instanceof SharePopupWindow);
        // Only the started activity's class is checked here; next still consumes the intent so
        // later calls see the topic pages.
        tap(topic, R.id.radio_title);
        next(a, VideoPlayActivity.class);
        // Clicking whole rows 9 and 0 opens topic pages whose first rows differ, Desert Pick 9 and
        // Morning Pick 1.
        row(rv, 9).performClick();
        TopicActivity t = open(TopicActivity.class, next(a, TopicActivity.class));
        assertEquals("Desert Pick 9", text(row(list(t), 0), R.id.radio_title));
        row(rv, 0).performClick();
        t = open(TopicActivity.class, next(a, TopicActivity.class));
        assertEquals("Morning Pick 1", text(row(list(t), 0), R.id.radio_title));
    }

    @Test
    public void theDownloadedPageOpensTheDownloadPopupFromItsSettings() throws Exception {
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        MainActivity main = AppTestSupport.startMain();
        CommonFragment f = (CommonFragment) page(main, 2);
        PersonDownloadCtl.getInstance().addNewDownload(f.mVideoInfoList.get(0), 300, "dvd", "SD");
        // Polls up to 100 times, each an idle(100) plus a real 20 ms sleep that lets work on other
        // threads progress. The loop does not fail when it runs out, so an empty download list
        // shows up as a failure at the row call below.
        for (int i = 0; i < 100 && PersonDownloadCtl.getInstance().getDownloadedList().isEmpty(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        PersonDownloadActivity d = open(PersonDownloadActivity.class, new Intent(main, PersonDownloadActivity.class));
        tap(row(list(d), 0), R.id.radio_setting);
        tapPopup(R.id.setting_download);
        assertTrue(popup() instanceof DownloadPopupWindow);
    }
}
