// Stand-in for the maker's content-server client; answers every request from the catalog in stubs/data.
package com.milavia.tv.fsnet.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVersionEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VMIS {
    public static final String CHANNEL_HOT = "hot";
    static final int PAGE_SIZE = 6;
    private static final VMIS INSTANCE = new VMIS();
    private static final Gson GSON = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The catalog file's shape. */
    static class Catalog {
        List<VMISThemeEntity> themes = new ArrayList<>();
        Map<String, List<VMISVideoInfo>> channels = new HashMap<>(), topics = new HashMap<>();
        Map<String, List<VMISRecommendListEntity>> recommend = new HashMap<>();
        Map<String, List<PVVideoEntityDetialInfoV5>> definitions = new HashMap<>();
        Map<String, List<VMISCommentEntity>> comments = new HashMap<>();
        VMISVersionEntity version;
    }

    // Server-side state of one app run: reset when the catalog path or the app's context changes.
    private Catalog mCatalog;
    private File mCatalogDir;
    private String mPath;
    private Context mRun;
    private final Map<String, Integer> mServed = new HashMap<>();
    private final Set<String> mFollowed = new LinkedHashSet<>(), mLiked = new HashSet<>();

    public static VMIS instance() {
        return INSTANCE;
    }

    synchronized Catalog catalog() {
        String path = System.getProperty("fsnet.catalog", "stubs/data/catalog.json");
        Context run = FSApp.getInstance().getContext();
        if (mCatalog == null || !path.equals(mPath) || run != mRun) {
            try (Reader r = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                mCatalog = GSON.fromJson(r, Catalog.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read catalog " + path, e);
            }
            mPath = path;
            mRun = run;
            mCatalogDir = new File(path).getAbsoluteFile().getParentFile();
            mServed.clear();
            mFollowed.clear();
            mLiked.clear();
        }
        return mCatalog;
    }

    File catalogDir() {
        catalog();
        return mCatalogDir;
    }

    /** Posts the answer (or the failure when there is no network) to the main thread. */
    <T> void answer(final FSSubscriber<T> s, final T result, final Throwable error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (s == null || s.isUnsubscribed()) return;
                if (error != null) s.onFailed(error);
                else s.onSuccess(result);
            }
        });
    }

    /** True (and the subscriber told) when the network is down. */
    boolean offline(FSSubscriber<?> s) {
        if (FSDevice.Network.isAvailable(FSApp.getInstance().getContext())) return false;
        answer(s, null, new IOException("network unavailable"));
        return true;
    }

    private VMISVideoInfo serve(VMISVideoInfo v) {
        VMISVideoInfo c = GSON.fromJson(GSON.toJson(v), VMISVideoInfo.class);
        c.getInfo().setIs_subscribe(mFollowed.contains(c.getTopic_id()) ? 1 : 0);
        c.setPraised(mLiked.contains(c.getMis_vid()));
        return c;
    }

    private VMISVideoDataList page(List<VMISVideoInfo> all, int from) {
        VMISVideoDataList data = new VMISVideoDataList();
        for (int i = Math.max(from, 0); all != null && i < all.size() && i < from + PAGE_SIZE; i++) {
            data.getVideos().add(serve(all.get(i)));
        }
        return data;
    }

    private static int pageStart(String page) {
        return (Math.max(1, Integer.parseInt(page)) - 1) * PAGE_SIZE;
    }

    public void getThemeList(FSSubscriber<VMISThemeListEntity> s) {
        if (offline(s)) return;
        answer(s, new VMISThemeListEntity(new ArrayList<>(catalog().themes)), null);
    }

    public void getVideoList(String page, String channelId, String freshType, FSSubscriber<VMISVideoDataList> s) {
        getVideoList(page, channelId, freshType, false, null, s);
    }

    /** "first" starts the channel over; "down" and "up" hand out the next slice not yet served. */
    public void getVideoList(String page, String channelId, String freshType, boolean unused,
                             FSFunc1<VMISVideoDataList, VMISVideoDataList> func, FSSubscriber<VMISVideoDataList> s) {
        if (offline(s)) return;
        VMISVideoDataList data;
        synchronized (this) {
            List<VMISVideoInfo> all = catalog().channels.get(channelId);
            Integer served = mServed.get(channelId);
            int from = "first".equals(freshType) || served == null ? 0 : served;
            data = page(all, from);
            mServed.put(channelId, from + data.getVideos().size());
        }
        for (VMISVideoInfo v : data.getVideos()) v.setChannelId(channelId);
        answer(s, func == null ? data : func.call(data), null);
    }

    /** A topic's videos; a recommend block's id (its title's target) answers the block's videos. */
    public void getTopicVideoList(String topicId, String page, FSSubscriber<VMISVideoDataList> s) {
        if (offline(s)) return;
        List<VMISVideoInfo> videos = catalog().topics.get(topicId);
        for (List<VMISRecommendListEntity> blocks : catalog().recommend.values()) {
            for (VMISRecommendListEntity b : blocks) if (videos == null && b.getId().equals(topicId)) videos = b.getVideos();
        }
        answer(s, page(videos, pageStart(page)), null);
    }

    public void getRecommendList(String channelId, FSSubscriber<VMISRecommendDataList> s) {
        if (offline(s)) return;
        List<VMISRecommendListEntity> blocks = new ArrayList<>();
        List<VMISRecommendListEntity> source = catalog().recommend.get(channelId);
        for (VMISRecommendListEntity b : source == null ? Collections.<VMISRecommendListEntity>emptyList() : source) {
            VMISRecommendListEntity c = GSON.fromJson(GSON.toJson(b), VMISRecommendListEntity.class);
            List<VMISVideoInfo> videos = new ArrayList<>();
            for (VMISVideoInfo v : b.getVideos()) videos.add(serve(v));
            c.setVideos(videos);
            blocks.add(c);
        }
        answer(s, new VMISRecommendDataList(blocks), null);
    }

    /** The videos of every followed topic, in follow order, page by page. */
    public void getFollowVideoList(String page, FSSubscriber<VMISVideoDataList> s) {
        if (offline(s)) return;
        List<VMISVideoInfo> all = new ArrayList<>();
        synchronized (this) {
            catalog();
            for (String topicId : mFollowed) {
                List<VMISVideoInfo> videos = mCatalog.topics.get(topicId);
                if (videos != null) all.addAll(videos);
            }
        }
        answer(s, page(all, pageStart(page)), null);
    }

    public void addFollow(String topicId, FSSubscriber<Boolean> s) {
        if (offline(s)) return;
        synchronized (this) {
            catalog();
            mFollowed.add(topicId);
        }
        answer(s, true, null);
    }

    public void removeFollow(String topicId, FSSubscriber<Boolean> s) {
        if (offline(s)) return;
        synchronized (this) {
            catalog();
            mFollowed.remove(topicId);
        }
        answer(s, true, null);
    }

    public synchronized boolean isFollowed(String topicId) {
        catalog();
        return mFollowed.contains(topicId);
    }

    public synchronized void reportLiked(String misVid, String template) {
        catalog();
        mLiked.add(misVid);
    }

    public synchronized void reportDelLike(String misVid, String template) {
        catalog();
        mLiked.remove(misVid);
    }

    public void getComments(String videoId, FSSubscriber<List<VMISCommentEntity>> s) {
        if (offline(s)) return;
        List<VMISCommentEntity> comments = catalog().comments.get(videoId);
        answer(s, comments == null ? new ArrayList<VMISCommentEntity>() : new ArrayList<>(comments), null);
    }

    public void getLatestVersion(FSSubscriber<VMISVersionEntity> s) {
        if (offline(s)) return;
        answer(s, catalog().version, null);
    }

    /** Plain sign-in stand-in: any non-empty nick name signs in, with the placeholder photo in stubs/data. */
    public void login(String nickname, FSSubscriber<FSUserInfoEntity> s) {
        if (offline(s)) return;
        if (TextUtils.isEmpty(nickname)) answer(s, null, new IllegalArgumentException("empty nick name"));
        else answer(s, new FSUserInfoEntity(nickname, new File("stubs/data/photo.png").getAbsolutePath()), null);
    }
}
