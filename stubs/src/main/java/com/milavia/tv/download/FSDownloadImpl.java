// Stand-in for the maker's download library: copies each task's url into <filesDir>/download on a background thread.
package com.milavia.tv.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FSDownloadImpl {
    public interface Listener {
        void onTaskChanged(DownloadTask t);
    }

    private final File mDir;
    private final Map<String, DownloadTask> mTasks = new LinkedHashMap<>();
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public FSDownloadImpl(Context context) {
        mDir = new File(context.getFilesDir(), "download");
    }

    public synchronized void addTask(DownloadTask task, boolean start) {
        task.filePath = new File(mDir, task.getVideoId() + ".mp4").getPath();
        mTasks.put(task.getVideoId(), task);
        notifyChanged(task);
        if (start) startTask(task.getVideoId());
    }

    /** Queues a waiting or paused task (state 0 until its turn). */
    public synchronized void startTask(String videoId) {
        final DownloadTask task = mTasks.get(videoId);
        if (task == null || task.getState() == 2 || task.getState() == 1) return;
        task.update(0, task.getDownloadedSize(), task.getFileSize());
        notifyChanged(task);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                copy(task);
            }
        });
    }

    /** Stops a waiting or running task (state 3); startTask copies it again from the start. */
    public synchronized void pauseTask(String videoId) {
        DownloadTask task = mTasks.get(videoId);
        if (task == null || task.getState() == 2) return;
        task.update(3, task.getDownloadedSize(), task.getFileSize());
        notifyChanged(task);
    }

    public synchronized DownloadTask getTaskByVideoId(String videoId) {
        return mTasks.get(videoId);
    }

    public synchronized List<DownloadTask> getAllTasks() {
        return new ArrayList<>(mTasks.values());
    }

    public synchronized void deleteTask(String videoId) {
        DownloadTask task = mTasks.remove(videoId);
        if (task == null) return;
        task.update(3, 0, task.getFileSize());
        new File(task.getFilePath()).delete();
    }

    public void addListener(Listener l) {
        mListeners.add(l);
    }

    public void removeListener(Listener l) {
        mListeners.remove(l);
    }

    private boolean live(DownloadTask task) {
        synchronized (this) {
            return mTasks.get(task.getVideoId()) == task && task.getState() != 3;
        }
    }

    private void copy(DownloadTask task) {
        if (!live(task) || task.getState() != 0) return;
        File file = new File(task.getFilePath());
        mDir.mkdirs();
        try {
            URLConnection connection = new URL(task.getUrl()).openConnection();
            long size = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : task.getFileSize();
            long done = 0;
            task.update(1, 0, size);
            notifyChanged(task);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (!live(task)) return;
                    out.write(buffer, 0, n);
                    done += n;
                    task.update(1, done, size);
                    notifyChanged(task);
                }
            }
            synchronized (this) {
                if (!live(task)) return;
                task.update(2, done, done);
            }
        } catch (IOException e) {
            task.update(3, task.getDownloadedSize(), task.getFileSize());
        }
        notifyChanged(task);
    }

    private void notifyChanged(final DownloadTask task) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener l : mListeners) l.onTaskChanged(task);
            }
        });
    }
}
