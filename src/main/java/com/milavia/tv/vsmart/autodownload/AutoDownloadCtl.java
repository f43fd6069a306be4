/*
 * Queues automatic downloads of the newest videos and announces each one when it finishes. check
 * runs on demand and on every network change; when the auto-download preference is on and the
 * network is wifi it fetches the theme list, then the first theme's video list, and hands up to
 * three new videos to PersonDownloadCtl. The ids it queued stay in mAuto, which getAutoList and
 * onTaskChanged both read, so only those videos are listed or announced over EventBus.
 */
package com.milavia.tv.vsmart.autodownload;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Auto offline: while PREF_AUTO_DOWNLOAD is on and the network is wifi, queues the newest videos
 * of the first home theme that are not yet downloaded, and posts a DownloadNotice as each ends.
 */
public class AutoDownloadCtl implements FSDownloadImpl.Listener {
    public static class DownloadNotice {
        public String videoId;
    }

    /**
     * At most this many videos are taken from the head of the fetched list.
     */
    private static final int NEWEST_COUNT = 3;
    private static AutoDownloadCtl sInstance;
    private final FSVPlusApp mApp = FSVPlusApp.mFSVPlusApp;
    /**
     * Keyed by video id so this controller queues a video only once; insertion order keeps
     * getAutoList in queue order.
     */
    private final Map<String, VMISVideoInfo> mAuto = new LinkedHashMap<>();
    /**
     * Ids already announced; Set.add returns false on a repeat, so each finished video is posted
     * once.
     */
    private final Set<String> mNoticed = new HashSet<>();
    /**
     * True from the first request until one of the callbacks clears it, so a check during a
     * request in flight returns at once.
     */
    private boolean mChecking;

    /** One per application run, like PersonDownloadCtl. */
    public static AutoDownloadCtl getInstance() {
        // A new controller is made when the application object changes.
        if (sInstance == null || sInstance.mApp != FSVPlusApp.mFSVPlusApp) {
            sInstance = new AutoDownloadCtl();
        }
        return sInstance;
    }

    private AutoDownloadCtl() {
        mApp.getFSDownloadImpl().addListener(this);
        FSNetMonitor.getInstance().addObserver(new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                // Every network action triggers a check; check itself returns unless the
                // preference is on and the network is wifi.
                check();
            }
        });
    }

    private boolean enabled() {
        return FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD)
                && FSDevice.Network.getType(mApp) == FSDevice.Network.Type.WIFI;
    }

    public void check() {
        if (mChecking || !enabled()) {
            return;
        }
        mChecking = true;
        VMIS.instance().getThemeList(new FSSubscriber<VMISThemeListEntity>() {
            @Override
            public void onSuccess(VMISThemeListEntity themes) {
                // An empty theme list ends the check here, since get(0) below needs at least one
                // theme.
                if (themes.getThemes().isEmpty()) {
                    mChecking = false;
                    return;
                }
                VMIS.instance().getVideoList("1", themes.getThemes().get(0).getId(), "first",
                        new FSSubscriber<VMISVideoDataList>() {
                            @Override
                            public void onSuccess(VMISVideoDataList data) {
                                // The flag is cleared before queueing so a later network change
                                // can start a new check.
                                mChecking = false;
                                queue(data.getVideos());
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                mChecking = false;
                            }
                        });
            }

            @Override
            public void onFailed(Throwable e) {
                mChecking = false;
            }
        });
    }

    private void queue(List<VMISVideoInfo> videos) {
        // Checked again because the preference or network may have changed during the two
        // requests.
        if (!enabled()) {
            return;
        }
        // The user's default play definition code; PersonDownloadCtl uses the first definition
        // when no code matches.
        String code = FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION);
        // Math.min covers short lists, e.g. two videos give subList(0, 2) and an empty list queues
        // nothing.
        for (VMISVideoInfo v : videos.subList(0, Math.min(NEWEST_COUNT, videos.size()))) {
            // Skips videos already queued here or already having a download task.
            if (!mAuto.containsKey(v.getVideo_id()) && mApp.getFSDownloadImpl().getTaskByVideoId(v.getVideo_id()) == null) {
                mAuto.put(v.getVideo_id(), v);
                PersonDownloadCtl.getInstance().addNewDownload(v, 0, code, null);
            }
        }
    }

    public List<VMISVideoPregressInfo> getAutoList() {
        List<VMISVideoPregressInfo> list = new ArrayList<>();
        List<VMISVideoPregressInfo> queued = PersonDownloadCtl.getInstance().getDownloadingList();
        for (VMISVideoInfo v : mAuto.values()) {
            DownloadTask task = mApp.getFSDownloadImpl().getTaskByVideoId(v.getVideo_id());
            // A queued video is listed only while it still has a task or appears in
            // PersonDownloadCtl's downloading list.
            if (task != null || queued.contains(v)) {
                list.add(VMISVideoPregressInfo.of(v, task));
            }
        }
        return list;
    }

    @Override
    public void onTaskChanged(DownloadTask t) {
        // State 2 is done; the mNoticed test comes last so only auto-queued ids are ever added to
        // it.
        if (t.getState() == 2 && mAuto.containsKey(t.getVideoId()) && mNoticed.add(t.getVideoId())) {
            DownloadNotice notice = new DownloadNotice();
            notice.videoId = t.getVideoId();
            EventBus.getDefault().post(notice);
        }
    }
}
