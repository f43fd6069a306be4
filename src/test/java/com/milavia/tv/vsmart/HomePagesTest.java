/*
 * Robolectric tests of moving among the main activity's home pages and overlays. They check that
 * revisited pages keep their rows, that back closes the hot-play overlay before the exit hint,
 * that the player shrinks while its page is away, and that opening the hot-play tab hides the
 * first-launch guide. Each test starts the activity through AppTestSupport.startMain and switches
 * pages with homePage.
 */
package com.milavia.tv.vsmart;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.HotPlayFragment2;
import com.milavia.tv.vsmart.fragment.WaterfallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private MainActivity activity;

    @Test
    public void pagesComeBackInAnyOrderWithTheirRowsOnce() {
        activity = AppTestSupport.startMain();
        int cards = ((WaterfallFragment) AppTestSupport.homePage(activity, 0)).mData.size();
        // These counts from the first visits must match after visiting pages in the order 0, 3, 1,
        // 2, so returning to a page adds no rows a second time.
        int rows = ((CommonFragment) AppTestSupport.homePage(activity, 2)).mVideoInfoList.size();
        AppTestSupport.homePage(activity, 0);
        AppTestSupport.homePage(activity, 3);
        AppTestSupport.homePage(activity, 1);
        AppTestSupport.homePage(activity, 2);
        assertEquals(cards, ((WaterfallFragment) AppTestSupport.homePage(activity, 0)).mData.size());
        assertEquals(rows, ((CommonFragment) AppTestSupport.homePage(activity, 2)).mVideoInfoList.size());
    }

    @Test
    public void backClosesTheHotPlayOverlayBeforeTheExitHint() {
        activity = AppTestSupport.startMain();
        WaterfallFragment w = (WaterfallFragment) AppTestSupport.homePage(activity, 0);
        ((RecyclerView) w.getView().findViewById(R.id.recyclerview)).getChildAt(2).performClick();
        AppTestSupport.idle(100);
        assertTrue(container() instanceof HotPlayFragment2);
        // The first back press only removes the overlay, and no toast appears.
        activity.onBackPressed();
        AppTestSupport.idle(2000);
        assertNull(container());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The second back press shows the exit_hint toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePlayerFloatsWhileItsPageIsAwayAndReturnsOverItsRow() {
        activity = AppTestSupport.startMain();
        RecyclerView rv = (RecyclerView) AppTestSupport.homePage(activity, 2).getView().findViewById(R.id.com_fragment_rv);
        // Tapping the picture in row 0 starts a player inside the slide_to_dismiss frame.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio_pic).performClick();
        AppTestSupport.idle();
        View frame = activity.findViewById(R.id.slide_to_dismiss);
        int width = frame.getLayoutParams().width;
        float y = frame.getTranslationY();
        AppTestSupport.homePage(activity, 3);
        // While page 3 shows, the frame's width is halved with integer division: 600 becomes 300.
        assertEquals(width / 2, frame.getLayoutParams().width);
        AppTestSupport.homePage(activity, 2);
        assertEquals(width, frame.getLayoutParams().width);
        // Back on page 2, the frame is restored to its full width and to its old vertical offset,
        // within half a pixel.
        assertEquals(y, frame.getTranslationY(), 0.5);
    }

    @Test
    public void openingHotPlayEndsTheFirstLaunchGuide() {
        activity = AppTestSupport.startMain();
        View guide = activity.findViewById(R.id.hot_play_leader);
        // On first launch the guide is showing.
        assertEquals(View.VISIBLE, guide.getVisibility());
        activity.findViewById(R.id.navi_bar_hotplay).performClick();
        AppTestSupport.idle(100);
        assertEquals(View.GONE, guide.getVisibility());
    }

    private Fragment container() {
        // Returns the fragment occupying the overlay container, which is null once the overlay has
        // closed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
