/*
 * Robolectric tests that drive the download flow through the real UI. A home row's settings popup
 * opens the download popup, where tapping the title queues the selected definition. Each test
 * starts MainActivity with 1024 MiB free, then changes the network type, free space or
 * preferences. It checks toasts, dialogs, STAT log lines, DownloadTask state and files, and the My
 * Downloads and auto-download pages. Downloads finish on background threads, so waitDone
 * alternates idling the main looper with short sleeps.
 */
package com.milavia.tv.vsmart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.activity.DownloadActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Each test gets a new MainActivity, created after the free space is registered.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Free space is registered before startMain, so anything the app reads during launch
        // already sees it.
        freeMB(1024);
        main = AppTestSupport.startMain();
    }

    private static void freeMB(int mb) {
        // Registers 1 << 20 total blocks and mb * 256 free and available blocks. At 4 KiB per
        // block, 1024 gives 262144 blocks, which is 1 GiB free.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, mb * 256, mb * 256);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View popup() {
        // Always returns the newest popup, so after the download tap it is the download popup, not
        // the settings popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static RecyclerView rows(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.com_fragment_rv);
    }

    private static View row(RecyclerView rv, int pos) {
        // Scrolling and idling first makes the RecyclerView bind the row, because
        // findViewHolderForAdapterPosition finds only holders that are laid out.
        rv.scrollToPosition(pos);
        AppTestSupport.idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens the download popup of row pos on the home page of theme id (index tab). */
    private View openPopup(int tab, String id, int pos) {
        ((ViewGroup) main.findViewById(R.id.main_tab_strip)).getChildAt(tab).performClick();
        AppTestSupport.idle();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        RecyclerView rv = null;
        // Among the home pager's child fragments, the list comes from the one whose channel_id
        // argument equals id; if several match, the last one wins.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (id.equals(f.getArguments().getString("channel_id"))) rv = rows(f);
        }
        // Taps the row's settings control and then the settings popup's download entry, idling
        // after each so the next popup exists.
        row(rv, pos).findViewById(R.id.radio_setting).performClick();
        AppTestSupport.idle();
        popup().findViewById(R.id.setting_download).performClick();
        AppTestSupport.idle();
        return popup();
    }

    private View openPopup(int pos) {
        // Uses tab 2, the theme page with channel c1, by default.
        return openPopup(2, "c1", pos);
    }

    /** Taps the popup's title to download the selected definition and returns the toast. */
    private static String download(View pop) {
        // Resetting first means a null result shows that this tap raised no toast, instead of
        // returning an older one.
        ShadowToast.reset();
        pop.findViewById(R.id.definition_title).performClick();
        AppTestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String downloadStat() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STAT")) {
            // Keeps the latest STAT line that starts with "download ", so a test checks only its
            // newest download report.
            if (item.msg.startsWith("download ")) last = item.msg;
        }
        return last;
    }

    private static DownloadTask task(String videoId) {
        return FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().getTaskByVideoId(videoId);
    }

    /** Waits for the stand-in's background copy of videoId to end. */
    private static DownloadTask waitDone(String videoId) throws InterruptedException {
        // Polls up to 200 rounds of idle plus a 20 ms sleep, about 4 s in all, and returns as soon
        // as the task's state reads 2.
        for (int i = 0; i < 200; i++) {
            AppTestSupport.idle();
            DownloadTask t = task(videoId);
            if (t != null && t.getState() == 2) return t;
            Thread.sleep(20);
        }
        throw new AssertionError(videoId + " not downloaded");
    }

    private static <T extends Activity> T started(Class<T> type) {
        // Asserts that the next recorded start intent targets type, then builds that activity from
        // the same intent so its extras reach it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.idle();
        return activity;
    }

    private <T extends Activity> T fromPersonalCenter(int entry, Class<T> type) {
        // Opens the personal center from the navigation bar and then taps the given entry there.
        main.findViewById(R.id.navi_bar_person).performClick();
        AppTestSupport.idle();
        main.findViewById(entry).performClick();
        return started(type);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int which) {
        // which is a DialogInterface.BUTTON_* constant applied to the latest dialog.
        dialog().getButton(which).performClick();
        AppTestSupport.idle();
    }

    private static Fragment page(PersonDownloadActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void popupDownloadsTheChosenDefinitionOnWifi() throws Exception {
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // Row 0 of c1 is v201, and its popup offers three definitions with the first one
        // preselected.
        View pop = openPopup(0);
        assertEquals("Morning Tune 1", text(pop, R.id.definition_title));
        assertEquals("00:45", text(pop, R.id.definition_size));
        ViewGroup definitions = (ViewGroup) pop.findViewById(R.id.definition_list);
        assertEquals(3, definitions.getChildCount());
        assertTrue(definitions.getChildAt(0).isSelected());
        definitions.getChildAt(1).performClick();
        assertTrue(definitions.getChildAt(1).isSelected());
        assertFalse(definitions.getChildAt(0).isSelected());

        // With item 1 chosen before the title tap, the STAT report begins with dvd|1|theme|.
        assertEquals(str(R.string.toast_video_add_download), download(pop));
        assertTrue(downloadStat().startsWith("download dvd|1|theme|"));
        DownloadTask t = waitDone("v201");
        // Checks the task's actual file, not just its state: 300 bytes, under the app's files
        // directory.
        assertEquals(300, new File(t.getFilePath()).length());
        assertTrue(t.getFilePath().startsWith(main.getFilesDir().getPath()));
        assertEquals(100, t.getProgress());

        // After closing, reopening the popup for the same row yields the already-downloaded toast
        // instead of queuing the video again.
        pop.findViewById(R.id.download_pop_close).performClick();
        assertEquals(str(R.string.toast_video_downloaded), download(openPopup(0)));
    }

    @Test
    public void popupPreselectsThePreferredDefinition() {
        // With the preferred definition set to "tv", the third item (index 2) is preselected
        // instead of the first.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, "tv");
        ViewGroup definitions = (ViewGroup) openPopup(0).findViewById(R.id.definition_list);
        assertTrue(definitions.getChildAt(2).isSelected());
        assertFalse(definitions.getChildAt(0).isSelected());
    }

    @Test
    public void popupOfAVideoWithoutDefinitionsCannotDownloadAndOpensMyDownloads() {
        // Row 5 (v206) has no definitions, so the popup shows the cannot-download notice, and a
        // title tap raises no toast and creates no task.
        View pop = openPopup(5);
        assertEquals(View.VISIBLE, pop.findViewById(R.id.can_not_download).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.definition_list).getVisibility());
        assertNull(download(pop));
        assertNull(task("v206"));

        // The my-downloads entry still works from this popup and starts PersonDownloadActivity.
        pop.findViewById(R.id.download_list_enter).performClick();
        started(PersonDownloadActivity.class);
    }

    @Test
    public void recommendPageDownloadsThroughItsListener() throws Exception {
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // Tab 1 with channel r1 is the recommend page. Its row 1 is v501, which reports hd|0 and
        // yields a 420-byte file.
        assertEquals(str(R.string.toast_video_add_download), download(openPopup(1, "r1", 1)));
        assertEquals(420, new File(waitDone("v501").getFilePath()).length());
        assertTrue(downloadStat().startsWith("download hd|0|theme|"));
    }

    @Test
    public void mobileDataDownloadsUnlessWifiOnlyHoldsIt() throws Exception {
        // Without a setNetwork call, the tap yields the mobile toast and v201 still finishes.
        assertEquals(str(R.string.toast_video_add_mobil), download(openPopup(0)));
        waitDone("v201");

        // With wifi-only turned on, the v202 tap raises no toast. A task with state 0 is created,
        // the notice dot shows 1, and the mobile-network dialog appears.
        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI, true);
        View pop = openPopup(1);
        assertNull(download(pop));
        assertEquals("1", text(pop, R.id.download_notice_dote));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.download_notice_dote).getVisibility());
        assertEquals(str(R.string.downloading_net_mobile), message());
        // The dialog's negative button opens the settings page.
        press(DialogInterface.BUTTON_NEGATIVE);
        started(PersonSettingActivity.class);
        assertEquals(0, task("v202").getState());
        // A second tap on the held video reports it as already downloading instead of adding
        // another task.
        pop = openPopup(1);
        assertEquals("1", text(pop, R.id.download_notice_dote));
        assertEquals(str(R.string.toast_video_downloading), download(pop));

        // In the downloading tab the held task shows the wifi-wait state, and tapping it brings up
        // the same mobile-network dialog again.
        PersonDownloadActivity downloads = fromPersonalCenter(R.id.layout_my_download, PersonDownloadActivity.class);
        downloads.findViewById(R.id.act_tab_downloading).performClick();
        AppTestSupport.idle();
        RecyclerView downloading = rows(page(downloads, "downloading"));
        View held = row(downloading, 0);
        assertEquals(str(R.string.download_state_wifi), text(held, R.id.downloading_state));
        held.performClick();
        AppTestSupport.idle();
        assertEquals(str(R.string.downloading_net_mobile), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        started(PersonSettingActivity.class);

        // Switching to wifi lets v202 complete. The downloading list is then empty, and the
        // downloaded list holds v201 and v202.
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        waitDone("v202");
        assertEquals(0, downloading.getAdapter().getItemCount());
        assertEquals(2, rows(page(downloads, "downloaded")).getAdapter().getItemCount());
    }

    @Test
    public void noNetworkAtTapGivesTheDialogAndDownloadsWhenBack() throws Exception {
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // The popup is opened on wifi, and the network is removed before the title tap.
        View pop = openPopup(0);
        AppTestSupport.setNetwork(-1);
        assertNull(download(pop));
        assertEquals(str(R.string.downloading_no_net), message());
        // The tap gives no toast and a no-network dialog, yet one entry is counted as downloading.
        // Restoring wifi then finishes v201 at 420 bytes.
        assertEquals(1, PersonDownloadCtl.getInstance().getDownloadingSize());
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(420, new File(waitDone("v201").getFilePath()).length());
    }

    @Test
    public void lowSpaceWarnsOnceAndFullSpaceOffersDownloadsOrCancel() {
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // With 200 MiB free, the first download raises the low-space toast and the next one the
        // normal toast, so the warning is not repeated.
        freeMB(200);
        assertEquals(str(R.string.downloading_size_left_256), download(openPopup(0)));
        assertEquals(str(R.string.toast_video_add_download), download(openPopup(1)));

        // With 50 MiB free, the full-space dialog replaces the toast, and its negative button
        // leaves no task and no downloading entry for v203.
        freeMB(50);
        assertNull(download(openPopup(2)));
        assertEquals(str(R.string.downloading_size_full), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(task("v203"));
        assertFalse(PersonDownloadCtl.getInstance().getDownloadingList().toString().contains("v203"));

        // For row 3, the same dialog's positive button opens PersonDownloadActivity instead.
        download(openPopup(3));
        press(DialogInterface.BUTTON_POSITIVE);
        started(PersonDownloadActivity.class);
    }

    @Test
    public void downloadedPagePlaysTheFileAndDeletesInEditMode() throws Exception {
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // Downloads v202, then opens My Downloads from the personal center and checks the
        // downloaded row's title, comment count and 01:22 duration.
        download(openPopup(1));
        String file = waitDone("v202").getFilePath();
        PersonDownloadActivity downloads = fromPersonalCenter(R.id.layout_my_download, PersonDownloadActivity.class);
        RecyclerView downloaded = rows(page(downloads, "downloaded"));
        assertEquals(1, downloaded.getAdapter().getItemCount());
        View row = row(downloaded, 0);
        assertEquals("River Tune 2", text(row, R.id.radio_title));
        assertEquals("1", text(row, R.id.radio_comment_count));
        assertTrue(text(row, R.id.radio_count).contains("01:22"));

        // Tapping the row picture passes the local file path to the activity's play data as the
        // video URL.
        row.findViewById(R.id.radio_pic).performClick();
        AppTestSupport.idle();
        assertEquals(file, downloads.getmPlayData().videoParam.getUrl());

        // Edit mode shows each row's delete control, and deleting removes both the row and the
        // file on disk.
        downloads.findViewById(R.id.act_edit).performClick();
        AppTestSupport.idle();
        row = row(downloaded, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.radio_delete).getVisibility());
        row.findViewById(R.id.radio_delete).performClick();
        AppTestSupport.idle();
        assertEquals(0, downloaded.getAdapter().getItemCount());
        assertFalse(new File(file).exists());
    }

    @Test
    public void downloadedPageSettingsOfferTheDownloadPopup() throws Exception {
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        download(openPopup(0));
        waitDone("v201");
        PersonDownloadActivity downloads = fromPersonalCenter(R.id.layout_my_download, PersonDownloadActivity.class);
        // A downloaded row's settings popup leads to the same download popup, which reports the
        // video as already downloaded.
        row(rows(page(downloads, "downloaded")), 0).findViewById(R.id.radio_setting).performClick();
        AppTestSupport.idle();
        popup().findViewById(R.id.setting_download).performClick();
        AppTestSupport.idle();
        assertEquals(str(R.string.toast_video_downloaded), download(popup()));
    }

    @Test
    public void autoOfflineQueuesTheNewestVideosOnWifi() throws Exception {
        // Turning on the auto-download switch stores the preference but queues nothing while there
        // is no wifi.
        DownloadActivity auto = fromPersonalCenter(R.id.layout_auto_download, DownloadActivity.class);
        ((CompoundButton) auto.findViewById(R.id.act_auto_download)).performClick();
        AppTestSupport.idle();
        assertTrue(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD));
        assertNull(task("v102"));

        // On wifi, v102 and v103 download while v101 does not. The auto-download list then shows
        // two rows, the first being River Sketch 2 in the download_states entry at index 2.
        AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        waitDone("v102");
        waitDone("v103");
        assertNull(task("v101"));
        RecyclerView list = rows(auto.getSupportFragmentManager().findFragmentById(R.id.act_content));
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("River Sketch 2", text(row, R.id.downloading_title));
        assertEquals(auto.getResources().getStringArray(R.array.download_states)[2], text(row, R.id.downloading_state));
    }
}
