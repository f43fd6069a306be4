// Stand-in for the maker's local database library: likes, collections and play history in SQLite.
package com.milavia.tv.fsdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsdb.entity.PlayHistory;

import java.util.ArrayList;
import java.util.List;

public class FSDB extends SQLiteOpenHelper {
    private static final String VIDEO_COLUMNS = "(mis_vid TEXT, video_id TEXT, title TEXT, still TEXT, template TEXT, duration TEXT, time INTEGER)";
    private static FSDB sInstance;
    private final Context mContext;

    private FSDB(Context context) {
        super(context, "fsdb.db", null, 1);
        mContext = context;
    }

    /** One helper per app run (a new application context opens its own database). */
    public static synchronized FSDB instance() {
        Context context = FSApp.getInstance().getContext();
        if (sInstance == null || sInstance.mContext != context) sInstance = new FSDB(context);
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE person_like (id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE my_collection " + VIDEO_COLUMNS);
        db.execSQL("CREATE TABLE play_history " + VIDEO_COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public PersonLikeAPI getPersonLikeAPI() { return new PersonLikeAPI(); }

    public MyCollectionAPI getMyCollectionAPI() { return new MyCollectionAPI(); }

    public PlayHistoryAPI getPlayHistoryAPI() { return new PlayHistoryAPI(); }

    public class PersonLikeAPI {
        public PersonLike getLikeById(String misVid) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM person_like WHERE id = ?", new String[]{misVid})) {
                if (!c.moveToFirst()) return null;
                PersonLike like = new PersonLike();
                like.setId(c.getString(0));
                return like;
            }
        }

        public void addNewLike(PersonLike like) {
            ContentValues v = new ContentValues();
            v.put("id", like.getId());
            getWritableDatabase().insertWithOnConflict("person_like", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void deletePersonLike(String misVid) {
            getWritableDatabase().delete("person_like", "id = ?", new String[]{misVid});
        }
    }

    private static ContentValues values(MyCollection m) {
        ContentValues v = new ContentValues();
        v.put("mis_vid", m.getMis_vid());
        v.put("video_id", m.getVideo_id());
        v.put("title", m.getTitle());
        v.put("still", m.getStill());
        v.put("template", m.getTemplate());
        v.put("duration", m.getDuration());
        v.put("time", m.getTime());
        return v;
    }

    private List<Object[]> rows(String table, String where, String[] args) {
        List<Object[]> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(table, null, where, args, null, null, "time DESC, rowid DESC")) {
            while (c.moveToNext()) {
                rows.add(new Object[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getLong(6)});
            }
        }
        return rows;
    }

    private void delete(String table, String misVid, String title) {
        getWritableDatabase().delete(table, "mis_vid = ? AND title = ?", new String[]{misVid, title});
    }

    private static <T extends MyCollection> T fill(T m, Object[] r) {
        m.setMis_vid((String) r[0]);
        m.setVideo_id((String) r[1]);
        m.setTitle((String) r[2]);
        m.setStill((String) r[3]);
        m.setTemplate((String) r[4]);
        m.setDuration((String) r[5]);
        m.setTime((Long) r[6]);
        return m;
    }

    public class MyCollectionAPI {
        public MyCollection getMyCollection(String misVid, String title) {
            List<Object[]> rows = rows("my_collection", "mis_vid = ? AND title = ?", new String[]{misVid, title});
            return rows.isEmpty() ? null : fill(new MyCollection(), rows.get(0));
        }

        public void addMyCollection(MyCollection m) {
            delete("my_collection", m.getMis_vid(), m.getTitle());
            getWritableDatabase().insert("my_collection", null, values(m));
        }

        public void deleteMyCollection(String misVid, String title) {
            delete("my_collection", misVid, title);
        }

        /** Newest first. */
        public List<MyCollection> getAllMyCollection() {
            List<MyCollection> list = new ArrayList<>();
            for (Object[] r : rows("my_collection", null, null)) list.add(fill(new MyCollection(), r));
            return list;
        }
    }

    public class PlayHistoryAPI {
        /** Replaces an earlier row for the same video. */
        public void addPlayHistory(PlayHistory h) {
            delete("play_history", h.getMis_vid(), h.getTitle());
            getWritableDatabase().insert("play_history", null, values(h));
        }

        public void deletePlayHistory(String misVid, String title) {
            delete("play_history", misVid, title);
        }

        /** Newest first. */
        public List<PlayHistory> getAllPlayHistory() {
            List<PlayHistory> list = new ArrayList<>();
            for (Object[] r : rows("play_history", null, null)) list.add(fill(new PlayHistory(), r));
            return list;
        }
    }
}
