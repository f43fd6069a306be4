/*
 * Robolectric tests that drive the main activity's home pages through their views and check what
 * each page holds. The pages covered are the waterfall grid, the hot-play overlay and tab, a
 * channel page and a recommend page, along with the network error bar and the back-to-top icon.
 * Each test starts the activity through AppTestSupport, sets the network state or a custom
 * catalog, advances time with idle or run, and then reads list contents from the fragments'
 * fields. The pullDown, page, message, playing and ids helpers turn gestures and view state into
 * checks or strings. The activity field is shared with the helpers, so a test must set it before
 * calling any helper that reads it.
 */
package com.milavia.tv.vsmart;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.HotPlayFragment2;
import com.milavia.tv.vsmart.fragment.WaterfallFragment;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.TopicView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Assigned by page(..., true), by startMain or by the first test's controller;
     * assertBackToTopWorks uses it to find the bottom bar.
     */
    private MainActivity activity;

    @After
    public void clearCatalog() {
        // useCatalog works through this system property, and system properties outlive each
        // Robolectric activity, so the property is cleared after every test to keep a custom
        // catalog out of the next one.
        System.clearProperty("fsnet.catalog");
    }

    @Test
    public void waterfallFirstLoadShowsLoadingThenTwoColumnsOfCardsSizedByRatio() {
        // Only create() runs here, so the lifecycle callback below is in place before start() and
        // catches the WaterfallFragment as its activity is created.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        final List<Integer> loadingOnStart = new ArrayList<>();
        // The true flag registers the callback recursively, so fragments held in child fragment
        // managers are reported as well.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle state) {
                // Records the loading view's visibility at the moment the view first exists,
                // before any feed data can arrive.
                if (f instanceof WaterfallFragment) loadingOnStart.add(f.getView().findViewById(R.id.loading).getVisibility());
            }
        }, true);
        controller.start().resume().visible();
        AppTestSupport.idle(100);
        // Exactly one WaterfallFragment reached the callback, and its loading view was showing at
        // that point.
        assertEquals(Arrays.asList(VISIBLE), loadingOnStart);
        WaterfallFragment w = (WaterfallFragment) page(0, false);
        assertEquals("v101 v102 v103 v104 v106", ids(w.mData)); // v105 has ratio 0
        RecyclerView rv = (RecyclerView) w.getView().findViewById(R.id.recyclerview);
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Child 1 sits to the right of child 0, so the two spans place cards side by side rather
        // than stacked.
        assertTrue(rv.getChildAt(1).getLeft() > rv.getChildAt(0).getLeft());
        View pic = ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
        // The picture's height is its width divided by the card's ratio and then truncated: with a
        // ratio of 0.75, a 300-pixel-wide picture must be (int) (300 / 0.75) = 400 pixels high.
        assertEquals((int) (pic.getWidth() / 0.75), pic.getHeight());
    }

    @Test
    public void waterfallPagesWithFooterUntilAnEmptyPageAddsNoMore() {
        final WaterfallFragment w = (WaterfallFragment) page(0, true);
        RecyclerView rv = (RecyclerView) w.getView().findViewById(R.id.recyclerview);
        final List<String> inserted = new ArrayList<>();
        // Records the template of the first row in each inserted range, so the order of footer,
        // page and nomore inserts can be checked.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(w.mData.get(start).getTemplate());
            }
        });
        // Each pass scrolls to the current last row and waits 2 s for the smooth scroll and the
        // page load to finish. Five passes are more than the feed has pages, so scrolling after
        // the nomore row is also exercised.
        for (int i = 0; i < 5; i++) {
            rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppTestSupport.idle(2000);
        }
        // The first insert is the footerloading row, which shows before the next page arrives.
        assertEquals("footerloading", inserted.get(0));
        // Rows without a video id appear by template, so the final nomore row is listed by name.
        // v105 and v112 are missing because their ratio is 0.
        assertEquals("v101 v102 v103 v104 v106 v107 v108 v109 v110 v111 v113 v114 v115 v116 v117 v118 v119 v120 nomore",
                ids(w.mData));
        // After the nomore row, reaching the end asks for nothing more.
        assertEquals("nomore", inserted.get(inserted.size() - 1));
    }

    @Test
    public void waterfallPullDownPutsNewVideosOnTopWithAnUpdateTipForTwoSeconds() {
        WaterfallFragment w = (WaterfallFragment) page(0, true);
        PtrFrameLayout ptr = (PtrFrameLayout) w.getView().findViewById(R.id.ptr_layout);
        // checkTurn is true here, so the header's rotation is also checked during the drag.
        pullDown(ptr, true);
        AppTestSupport.run(100);
        // The tip row's title is the data_updata_hint format filled with the count of new videos:
        // five here, v107 to v111.
        assertEquals(String.format(activity.getString(R.string.data_updata_hint), "5"), w.mData.get(0).getTitle());
        // New videos go between the tip and the old cards, and the old cards keep their order.
        assertEquals("updatetip v107 v108 v109 v110 v111 v101 v102 v103 v104 v106", ids(w.mData));
        // After 2.5 s the tip row is gone and the first new video leads the list.
        AppTestSupport.run(2500);
        assertEquals("v107", w.mData.get(0).getVideo_id());
        // The header stops turning once the refresh is over.
        View turn = ptr.getHeaderView().findViewById(R.id.fun_progressbar);
        // The rotation is sampled here and again after 500 ms; equal values mean the header
        // animation has stopped.
        float rotation = turn.getRotation();
        AppTestSupport.run(500);
        assertEquals(rotation, turn.getRotation(), 0);

        // Offline, a pull-down only toasts; the feed stays.
        AppTestSupport.setNetwork(-1);
        pullDown(ptr, false);
        AppTestSupport.run(1500);
        assertEquals(activity.getString(R.string.error_msg_network_notavailable), ShadowToast.getTextOfLatestToast());
        // Ten is the five new cards plus the five first ones with the tip removed; the offline
        // pull added nothing.
        assertEquals(10, w.mData.size());
    }

    @Test
    public void waterfallEmptyOrOfflineFeedShowsErrorsAndReloads() throws Exception {
        JsonObject catalog = AppTestSupport.catalog();
        // Replacing channel w1 with an empty array gives the waterfall a feed with no cards.
        catalog.getAsJsonObject("channels").add("w1", new JsonArray());
        AppTestSupport.useCatalog(catalog);
        WaterfallFragment w = (WaterfallFragment) page(0, true);
        ViewGroup loading = (ViewGroup) w.getView().findViewById(R.id.loading);
        // message reads the loading group's child 1; child 2 is the reload button clicked below.
        assertEquals(activity.getString(R.string.loading_no_data), message(loading));

        AppTestSupport.setNetwork(-1);
        // Offline, the reload shows a toast and switches the message to loading_no_net.
        loading.getChildAt(2).performClick();
        AppTestSupport.idle(100);
        assertEquals(activity.getString(R.string.error_msg_network_notavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.loading_no_net), message(loading));

        // A failure that arrives once the network is back, before its broadcast, ends the spinner too.
        loading.getChildAt(2).performClick();
        // The network is restored on the ConnectivityManager shadow directly rather than through
        // setNetwork, so the request already in flight completes without the reload that
        // setNetwork triggers further down.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppTestSupport.idle(100);
        // The reload button is back and the empty answer counts as no data, not as no network.
        assertEquals(VISIBLE, loading.getChildAt(2).getVisibility());
        assertEquals(activity.getString(R.string.loading_no_data), message(loading));

        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI); // reloads the empty feed
        AppTestSupport.idle(100);
        assertEquals(activity.getString(R.string.loading_no_data), message(loading));

        // With the property cleared, the default catalog applies, and its w1 channel gives five
        // cards, so the reload hides the loading group.
        System.clearProperty("fsnet.catalog");
        loading.getChildAt(2).performClick();
        AppTestSupport.idle(100);
        assertEquals(GONE, loading.getVisibility());
        assertEquals(5, w.mData.size());
    }

    @Test
    public void waterfallCardOpensHotPlayAndClosingAppendsItsVideosAndScrollsThere() {
        WaterfallFragment w = (WaterfallFragment) page(0, true);
        RecyclerView rv = (RecyclerView) w.getView().findViewById(R.id.recyclerview);
        // Child 2 is the third card, v103.
        rv.getChildAt(2).performClick();
        AppTestSupport.idle(100);
        HotPlayFragment2 hot = (HotPlayFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView hrv = (RecyclerView) hot.getView().findViewById(R.id.hot_play_rv);
        LinearLayoutManager lm = (LinearLayoutManager) hrv.getLayoutManager();
        // The hot-play list starts with the feed's cards in feed order, so the clicked card's row
        // plays v103.
        assertEquals("v103", playing(lm.findViewByPosition(2)));
        // The last row in view brings the feed's next page (v112 has ratio 0), and again at row 10.
        assertEquals(11, hrv.getAdapter().getItemCount());
        hrv.scrollToPosition(10);
        AppTestSupport.idle(100);
        assertEquals(17, hrv.getAdapter().getItemCount());
        hrv.scrollToPosition(14);
        AppTestSupport.idle(100);
        // The video in view when the overlay closes is kept, so the feed's scroll position can be
        // checked against it.
        String last = playing(lm.findViewByPosition(lm.findFirstCompletelyVisibleItemPosition()));

        hot.getView().findViewById(R.id.hot_play_close).performClick();
        AppTestSupport.idle(2000);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // Pages loaded inside the overlay end up in the feed as well, so it now holds three pages.
        assertEquals("v101 v102 v103 v104 v106 v107 v108 v109 v110 v111 v113 v114 v115 v116 v117 v118", ids(w.mData));
        assertEquals(3, w.getWaterfallPage());
        // A bare VMISVideoInfo carrying only this id is the key that indexOf searches for.
        VMISVideoInfo lastCard = new VMISVideoInfo();
        lastCard.setVideo_id(last);
        int at = w.mData.indexOf(lastCard);
        // The card lies past the first page and is laid out, so the feed scrolled to where the
        // overlay stopped.
        assertTrue(at > 5);
        assertNotNull(rv.getLayoutManager().findViewByPosition(at));
    }

    @Test
    public void hotPlayOpenedWhileTheUpdateTipShowsScrollsTheFeedToItsLastVideoOnClose() {
        WaterfallFragment w = (WaterfallFragment) page(0, true);
        RecyclerView rv = (RecyclerView) w.getView().findViewById(R.id.recyclerview);
        // The refresh puts the update tip at row 0, so the first new video sits at row 1.
        pullDown((PtrFrameLayout) w.getView().findViewById(R.id.ptr_layout), false);
        AppTestSupport.run(100);
        assertEquals("updatetip", w.mData.get(0).getTemplate());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppTestSupport.run(100);
        HotPlayFragment2 hot = (HotPlayFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView hrv = (RecyclerView) hot.getView().findViewById(R.id.hot_play_rv);
        hrv.scrollToPosition(9);
        AppTestSupport.run(100);
        LinearLayoutManager lm = (LinearLayoutManager) hrv.getLayoutManager();
        VMISVideoInfo lastCard = new VMISVideoInfo();
        lastCard.setVideo_id(playing(lm.findViewByPosition(lm.findFirstCompletelyVisibleItemPosition())));

        hot.getView().findViewById(R.id.hot_play_close).performClick();
        // Three seconds covers both the overlay's closing and the removal of the tip. The index is
        // looked up afterwards because removing the tip shifts every row up by one.
        AppTestSupport.run(3000);
        int at = w.mData.indexOf(lastCard);
        assertTrue(at > 5);
        assertNotNull(rv.getLayoutManager().findViewByPosition(at));
    }

    @Test
    public void hotPlayTabPlaysEachVideoInItsOwnPlayerAndPagesOnScroll() {
        activity = AppTestSupport.startMain();
        activity.findViewById(R.id.navi_bar_hotplay).performClick();
        AppTestSupport.idle(100);
        Fragment hot = activity.getSupportFragmentManager().findFragmentByTag("HotPlayFragment");
        RecyclerView rv = (RecyclerView) hot.getView().findViewById(R.id.hot_play_rv);
        // The hot-play tab's first page has six rows, and scrolling to the last row loads six
        // more.
        assertEquals(6, rv.getAdapter().getItemCount());
        // Each row is its own FSPlayView and holds its own media id.
        assertEquals("v401", playing(rv.getChildAt(0)));
        assertEquals("v402", playing(rv.getChildAt(1)));
        rv.smoothScrollToPosition(5);
        AppTestSupport.idle(2000);
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void channelPageShowsRowsPullsNewOnTopAndPages() {
        CommonFragment page = (CommonFragment) page(2, true);
        RecyclerView rv = page.mRecyclerView;
        assertEquals("v201 v202 v203 v204 v205 v206", ids(page.mVideoInfoList));
        // The first row is a plain RadioView, not a TopicView.
        assertTrue(rv.getChildAt(0) instanceof RadioView && !(rv.getChildAt(0) instanceof TopicView));
        pullDown((PtrFrameLayout) page.getView().findViewById(R.id.ptr_layout), false);
        AppTestSupport.run(1500);
        // The first 34 characters are seven four-character ids and six spaces: the six new videos
        // followed by the first old one.
        assertEquals("v207 v208 v209 v210 v211 v212 v201", ids(page.mVideoInfoList).substring(0, 34));
        rv.scrollToPosition(9); // near the end: the next page follows
        AppTestSupport.idle(100);
        assertTrue(rv.findViewHolderForAdapterPosition(9).itemView instanceof TopicView);
        // 18 rows are the six pulled rows, the six first rows and the six from the next page,
        // which starts at index 12 with v213.
        assertEquals(18, page.mVideoInfoList.size());
        assertEquals("v213", page.mVideoInfoList.get(12).getVideo_id());
    }

    @Test
    public void channelPageDropsInvalidTemplatesTopicsWithoutIdAndRowsAlreadyShown() throws Exception {
        JsonObject catalog = AppTestSupport.catalog();
        JsonArray c1 = catalog.getAsJsonObject("channels").getAsJsonArray("c1"), videos = new JsonArray();
        // Entry 2 gets an unknown template, entry 3 a topic id of "0", and entry 9 loses its topic
        // id.
        c1.get(2).getAsJsonObject().addProperty("template", "bogus");
        c1.get(3).getAsJsonObject().addProperty("topic_id", "0");
        c1.get(9).getAsJsonObject().remove("topic_id");
        // The channel is rebuilt from these indexes, so entry 0 (v201) appears twice and entry 9
        // comes before entries 4 and 5.
        for (int i : new int[]{0, 1, 2, 3, 9, 4, 0, 5}) {
            videos.add(c1.get(i));
        }
        catalog.getAsJsonObject("channels").add("c1", videos);
        AppTestSupport.useCatalog(catalog);
        // Three rows leave the end in view, so the next page (v201 again, v206) follows at once.
        assertEquals("v201 v202 v205 v206", ids(((CommonFragment) page(2, true)).mVideoInfoList));
    }

    @Test
    public void recommendPageShowsValidBlocksEachTitledWithItsVideos() {
        Fragment page = page(1, true);
        RecyclerView rv = (RecyclerView) page.getView().findViewById(R.id.com_fragment_rv);
        // rb4 (style carousel) and rb5 (no videos) are dropped: three titles, twelve videos.
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals("Editor picks", ((TextView) rv.getChildAt(0)).getText().toString());
        rv.scrollToPosition(11);
        AppTestSupport.idle(100);
        // The block title sits at position 10, and the topic row under it at position 11.
        assertEquals("Topics to follow", ((TextView) rv.findViewHolderForAdapterPosition(10).itemView).getText().toString());
        assertTrue(rv.findViewHolderForAdapterPosition(11).itemView instanceof TopicView);
    }

    @Test
    public void netErrorBarSlidesInOnLossHidesAfter8sOrOnReturnAndOpensSettings() {
        activity = AppTestSupport.startMain();
        View bar = activity.findViewById(R.id.net_error_layout);
        assertEquals(GONE, bar.getVisibility());
        // Losing the network shows the bar at once.
        AppTestSupport.setNetwork(-1);
        assertEquals(VISIBLE, bar.getVisibility());
        // At 7 s the bar is still shown and at 9 s it is gone, which brackets an 8-second timeout.
        AppTestSupport.idle(7000);
        assertEquals(VISIBLE, bar.getVisibility());
        AppTestSupport.idle(2000);
        assertEquals(GONE, bar.getVisibility());

        AppTestSupport.setNetwork(-1);
        // Tapping the bar opens the system settings screen.
        bar.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // A mobile connection counts as the network returning and hides the bar.
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(GONE, bar.getVisibility());
    }

    @Test
    public void backToTopShowsScrollingUpPastRow8AndScrollsToTheTop() {
        CommonFragment page = (CommonFragment) page(2, true);
        page.mRecyclerView.smoothScrollToPosition(5); // loads all 18 rows
        AppTestSupport.idle(2000);
        assertBackToTopWorks(page.mRecyclerView, page.mIconTop);
        // Tapping the icon writes a Backtop event under the STAT log tag.
        assertTrue(ShadowLog.getLogsForTag("STAT").toString().contains("Backtop"));
        // start is false, so this is the recommend page of the same running activity.
        View recommend = page(1, false).getView(); // the recommend page has the same icon
        assertBackToTopWorks((RecyclerView) recommend.findViewById(R.id.com_fragment_rv), recommend.findViewById(R.id.ic_to_top));
    }

    /** Scrolling up shows the icon only past row 8; it sits clear of the bottom bar and scrolls to the top. */
    private void assertBackToTopWorks(RecyclerView rv, View icon) {
        // A large scroll reaches the end; scrolling down keeps the icon hidden.
        rv.scrollBy(0, 100000);
        assertEquals(GONE, icon.getVisibility());
        // A small upward scroll from deep in the list shows the icon.
        rv.scrollBy(0, -10);
        assertEquals(VISIBLE, icon.getVisibility());
        // Lets layout settle before the icon's position is read.
        AppTestSupport.idle();
        int[] at = new int[2], bar = new int[2];
        icon.getLocationInWindow(at);
        activity.findViewById(R.id.bottom_container).getLocationInWindow(bar);
        // The icon's bottom edge must be at or above the top of the bottom bar in window
        // coordinates.
        assertTrue(at[1] + icon.getHeight() <= bar[1]);
        icon.performClick();
        // Waits 3 s for the smooth scroll to the top to finish.
        AppTestSupport.idle(3000);
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        // A short scroll down from the top followed by a scroll back up must not show the icon.
        rv.scrollBy(0, 224 * 6);
        rv.scrollBy(0, -10);
        assertEquals(GONE, icon.getVisibility());
    }

    /** Drags the pull-to-refresh layout down and lets go, checking the header turns with the pull. */
    private static void pullDown(PtrFrameLayout ptr, boolean checkTurn) {
        // Every event uses t as both down time and event time, since the drag is judged by
        // position alone.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Thirty moves, from y = 60 to y = 350 in 10-pixel steps, following a down at y = 50.
        for (int y = 60; y <= 350; y += 10) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        if (checkTurn) {
            float pos = ptr.getContentView().getTop();
            // The content has been pulled past the offset that triggers a refresh.
            assertTrue(pos > ptr.getOffsetToRefresh());
            // Rotation is the pull distance over the refresh offset times 360, within one degree:
            // a pull of 1.5 times the offset turns the header 540 degrees.
            assertEquals(pos / ptr.getOffsetToRefresh() * 360, ptr.getHeaderView().findViewById(R.id.fun_progressbar).getRotation(), 1);
        }
        // Releasing past the refresh offset starts the refresh.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 350, 0));
    }

    /** The home page at index, after starting the app (start) and tapping its tab. */
    private Fragment page(int index, boolean start) {
        // With start false, the activity from an earlier call is reused, so one must already be
        // running.
        if (start) activity = AppTestSupport.startMain();
        return AppTestSupport.homePage(activity, index);
    }

    private static String message(ViewGroup loading) {
        return ((TextView) loading.getChildAt(1)).getText().toString();
    }

    private static String playing(View playView) {
        // Each hot-play row is an FSPlayView, and its media id names the video it plays.
        return ((FSPlayView) playView).getmPlayData().videoParam.getMediaId();
    }

    private static String ids(List<VMISVideoInfo> list) {
        StringBuilder b = new StringBuilder();
        for (VMISVideoInfo i : list) {
            // Rows without a video id, such as the update tip, footer or nomore row, print their
            // template, so the result is one space-separated word per row.
            b.append(b.length() == 0 ? "" : " ").append(i.getVideo_id() == null ? i.getTemplate() : i.getVideo_id());
        }
        return b.toString();
    }
}
