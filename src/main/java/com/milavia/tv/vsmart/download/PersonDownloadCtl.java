/*
 * Tracks the user's downloads from request to finished file and reports them to observers.
 * addNewDownload records the video and marks it pending, then resolve asks PV for its download
 * urls; on success the pending mark is dropped and a task is added to the app's FSDownloadImpl,
 * started now or held depending on network type and the wifi-only preference. Network changes call
 * resume, which retries pending lookups and starts held tasks, and every task change or list edit
 * rebuilds the downloading-then-downloaded list for each observer. The video, pending and held
 * collections are all keyed by video id.
 */
package com.milavia.tv.vsmart.download;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityV5;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.PV;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user's downloads. A new download first asks PV for its definition's url (pending until
 * there is a network), then becomes a task of the app's FSDownloadImpl, held back while wifi-only
 * is on and the network is mobile, or while there is none.
 */
public class PersonDownloadCtl implements FSDownloadImpl.Listener {
    /**
     * Results of addNewDownload; the free-space checks come before the network one.
     */
    public enum PerDownloadCtlState {SDCARD_LESS_100, SDCARD_LESS_256, NET_ERROR, STARTED}

    public interface PersonDownloadCtlObserver {
        void onFailed(Throwable e);

        void onDataChanged(List<VMISVideoPregressInfo> list);
    }

    private static PersonDownloadCtl sInstance;
    private final FSVPlusApp mApp = FSVPlusApp.mFSVPlusApp;
    /**
     * Video info by id, used for task titles and display; video() covers tasks missing here.
     */
    private final Map<String, VMISVideoInfo> mVideos = new HashMap<>();
    /** videoId -> definition code, for downloads whose url PV has not answered yet. */
    private final Map<String, String> mPending = new LinkedHashMap<>();
    /**
     * Ids of tasks added without starting, which resume starts once canStart allows.
     */
    private final Set<String> mHeld = new HashSet<>();
    /**
     * addObserver's contains check keeps each observer in the list once.
     */
    private final List<PersonDownloadCtlObserver> mObservers = new ArrayList<>();

    /** One per application run (a new app, as in each test, gets a new controller). */
    public static PersonDownloadCtl getInstance() {
        if (sInstance == null || sInstance.mApp != FSVPlusApp.mFSVPlusApp) {
            sInstance = new PersonDownloadCtl();
        }
        return sInstance;
    }

    private PersonDownloadCtl() {
        impl().addListener(this);
        FSNetMonitor.getInstance().addObserver(new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                resume();
            }
        });
    }

    private FSDownloadImpl impl() {
        return mApp.getFSDownloadImpl();
    }

    private FSDevice.Network.Type netType() {
        return FSDevice.Network.getType(mApp);
    }

    private boolean wifiOnly() {
        return FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI);
    }

    private boolean canStart() {
        // && binds tighter than ||, so wifi always allows a start, mobile only with wifi-only off,
        // and no network or any other type never.
        return netType() == FSDevice.Network.Type.WIFI || netType() == FSDevice.Network.Type.MOBILE && !wifiOnly();
    }

    public boolean isWaitingForWifi() {
        return wifiOnly() && netType() == FSDevice.Network.Type.MOBILE;
    }

    public PerDownloadCtlState addNewDownload(VMISVideoInfo video, long fileSize, String code, String name) {
        String videoId = video.getVideo_id();
        mVideos.put(videoId, video);
        // Adding the same id again replaces its code and keeps a single pending entry.
        mPending.put(videoId, code);
        // The lookup starts before the space checks, so the download goes ahead whatever state is
        // returned.
        resolve(videoId, code);
        notifyChanged();
        // E.g. 80 MB free gives SDCARD_LESS_100 and 150 gives SDCARD_LESS_256; with 300 free, any
        // network but wifi gives NET_ERROR, even mobile with wifi-only off.
        long freeMB = new ContainSizeManager().countFreeMBSize();
        if (freeMB < 100) {
            return PerDownloadCtlState.SDCARD_LESS_100;
        }
        if (freeMB < 256) {
            return PerDownloadCtlState.SDCARD_LESS_256;
        }
        return netType() == FSDevice.Network.Type.WIFI ? PerDownloadCtlState.STARTED : PerDownloadCtlState.NET_ERROR;
    }

    /** Asks PV for the url of the definition with this code (or the first) and adds the task. */
    private void resolve(final String videoId, final String code) {
        PV.instance().getDownloadVideo(videoId, new FSSubscriber<PVVideoEntityV5>() {
            @Override
            public void onSuccess(PVVideoEntityV5 entity) {
                // An answer for a deleted or already resolved download is dropped, so repeated
                // lookups from resume add a task at most once.
                if (!mPending.containsKey(videoId)) {
                    return;
                }
                mPending.remove(videoId);
                // Starts from the first definition; the loop then takes the last one whose code
                // equals the requested one, so a code matching none keeps the first.
                PVVideoEntityDetialInfoV5 definition = entity.getMp4().get(0);
                for (PVVideoEntityDetialInfoV5 d : entity.getMp4()) {
                    if (d.getCode().equals(code)) {
                        definition = d;
                    }
                }
                // Held ids are recorded so resume can start them later.
                boolean start = canStart();
                if (!start) {
                    mHeld.add(videoId);
                }
                impl().addTask(new DownloadTask(videoId, definition.getUrl(), mVideos.get(videoId).getTitle(),
                        definition.getFilesize()), start);
            }

            @Override
            public void onFailed(Throwable e) {
                // Without a network the entry stays pending for resume to retry; with one the
                // download is dropped. Observers hear of every failure either way.
                if (FSDevice.Network.isAvailable(mApp) && mPending.containsKey(videoId)) {
                    mPending.remove(videoId);
                    mVideos.remove(videoId);
                    notifyChanged();
                }
                // Iterates over a copy so an observer can remove itself during the callback.
                for (PersonDownloadCtlObserver o : new ArrayList<>(mObservers)) {
                    o.onFailed(e);
                }
            }
        });
    }

    /** On each network change: pending downloads get their url, held tasks start once they may. */
    private void resume() {
        if (!FSDevice.Network.isAvailable(mApp)) {
            return;
        }
        // A copy, since resolve's callbacks remove entries from mPending.
        for (Map.Entry<String, String> e : new ArrayList<>(mPending.entrySet())) {
            resolve(e.getKey(), e.getValue());
        }
        // If starting is still not allowed, held ids wait for the next network change.
        if (canStart()) {
            for (String videoId : mHeld) {
                impl().startTask(videoId);
            }
            mHeld.clear();
        }
    }

    public void deleteVideo(VMISVideoInfo video) {
        String videoId = video.getVideo_id();
        // Clearing the pending entry makes a late PV answer for this video be ignored.
        mPending.remove(videoId);
        mHeld.remove(videoId);
        mVideos.remove(videoId);
        impl().deleteTask(videoId);
        notifyChanged();
    }

    public void addObserver(PersonDownloadCtlObserver o) {
        if (!mObservers.contains(o)) {
            mObservers.add(o);
            // A new observer gets the current list at once.
            notifyChanged();
        }
    }

    public void removeObserver(PersonDownloadCtlObserver o) {
        mObservers.remove(o);
    }

    public int getDownloadingSize() {
        return getDownloadingList().size();
    }

    public List<VMISVideoPregressInfo> getDownloadedList() {
        List<VMISVideoPregressInfo> list = new ArrayList<>();
        for (DownloadTask t : impl().getAllTasks()) {
            if (t.getState() == 2) {
                list.add(VMISVideoPregressInfo.of(video(t), t));
            }
        }
        return list;
    }

    /** Pending downloads, then the tasks not yet done. */
    public List<VMISVideoPregressInfo> getDownloadingList() {
        List<VMISVideoPregressInfo> list = new ArrayList<>();
        // Pending downloads have no task yet, so they are shown as waiting with no progress.
        for (String videoId : mPending.keySet()) {
            list.add(VMISVideoPregressInfo.of(mVideos.get(videoId), null));
        }
        for (DownloadTask t : impl().getAllTasks()) {
            if (t.getState() != 2) {
                list.add(VMISVideoPregressInfo.of(video(t), t));
            }
        }
        return list;
    }

    private VMISVideoInfo video(DownloadTask t) {
        VMISVideoInfo video = mVideos.get(t.getVideoId());
        // A task whose id is not in mVideos gets a minimal video built from the task's id and
        // title.
        if (video == null) {
            video = new VMISVideoInfo();
            video.setVideo_id(t.getVideoId());
            video.setTitle(t.getTitle());
            video.setTemplate(VMISVideoInfo.Template.VIDEO.name);
        }
        return video;
    }

    @Override
    public void onTaskChanged(DownloadTask t) {
        notifyChanged();
    }

    /** Tells every observer, with the downloading list and then the downloaded one. */
    private void notifyChanged() {
        // With no observers the lists are not built at all.
        if (mObservers.isEmpty()) {
            return;
        }
        // One list object, downloading first then downloaded, is passed to every observer.
        List<VMISVideoPregressInfo> list = getDownloadingList();
        list.addAll(getDownloadedList());
        for (PersonDownloadCtlObserver o : new ArrayList<>(mObservers)) {
            o.onDataChanged(list);
        }
    }
}
