/*
 * Persists playback positions in a one-table SQLite database keyed by the hash code of each URL,
 * and serves as the disk layer behind ProgressManager. saveProgress and getProgress run under a
 * shared lock. Each looks up the rows for the hash with queryRecords, then updates the single
 * matching row, inserts a new one, or returns the first stored position. Every helper opens the
 * database and closes it before returning. A schema version change drops the table and recreates
 * it empty.
 */
package app.progress;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.player.common.PlayerLogger;
import app.progress.model.ProgressRecord;

import java.util.ArrayList;
import java.util.List;

public class ProgressDatabase extends SQLiteOpenHelper implements ProgressStore {
    public static final String TAG = ProgressDatabase.class.getSimpleName();
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ProgressDatabase instance;
    protected static final Object LOCK = new Object();
    private static String DB_NAME = "noxPlayProgress.db";
    private static String TABLE_NAME = "VideoProgress";

    /**
     * Closes the database it queried before returning, including one passed in by the caller, so a
     * caller must reopen it before further use.
     */
    private synchronized List<ProgressRecord> queryRecords(int urlHash, SQLiteDatabase sdb) {
        if (sdb == null || !sdb.isOpen()) {
            sdb = getWritableDatabase();
        }

        // The hash is compared as text. For example, the URL "abc" hashes to 96354, and the int
        // stored by writeRecord becomes "96354" in the TEXT column, so the string argument "96354"
        // matches it.
        Cursor cursor = sdb.query(getTableName(), null, "urlHash = ?", new String[]{Integer.toString(urlHash)}, null, null, null);
        ArrayList<ProgressRecord> output = new ArrayList<>();

        while (cursor.moveToNext()) {
            ProgressRecord record = new ProgressRecord();
            // Columns are read by position, which relies on the order id, urlHash, pos in the
            // CREATE TABLE statement.
            int id = cursor.getInt(0);
            String urlHashStr = cursor.getString(1);
            String pos = cursor.getString(2);
            record.setId(id);
            record.setUrlHash(urlHashStr);

            try {
                record.setPosition(Long.parseLong(pos));
            } catch (Exception e) {
                record.setPosition(0);
            }
            output.add(record);
        }

        cursor.close();
        sdb.close();
        return output;
    }

    /**
     * The first caller's context is kept for the life of the instance, and later contexts are
     * ignored.
     */
    public static ProgressDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ProgressDatabase.class) {
                if (instance == null) {
                    instance = new ProgressDatabase(context);
                }
            }
        }
        return instance;
    }

    private ProgressDatabase(@Nullable Context context) {
        // The version is 1. Raising it makes onUpgrade drop all stored positions.
        super(context, DB_NAME, null, 1);
    }

    private synchronized void writeRecord(ProgressRecord record, String url, long position) {
        SQLiteDatabase sdb = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only the hash is stored, so two URLs with equal hash codes share one row and overwrite
        // each other's position.
        values.put("urlHash", url.hashCode());
        values.put("pos", String.valueOf(position));
        // A null record means a new row, while otherwise the row is updated by id.
        if (record == null) {
            sdb.insert(getTableName(), null, values);
        } else {
            sdb.update(getTableName(), values, "id = ?", new String[]{String.valueOf(record.getId())});
        }

        sdb.close();
    }

    private void insertRecord(String url, long position) {
        writeRecord(null, url, position);
    }

    private void updateRecord(List<ProgressRecord> recordList, String url, long position) {
        // Writes only when exactly one row matches. With two or more rows for one hash, nothing is
        // written.
        if (recordList.size() == 1) {
            writeRecord(recordList.get(0), url, position);
        }
    }

    @Override
    public void saveProgress(String url, long progress) {
        // LOCK keeps the read-then-write of each save together, so two saves for one URL cannot
        // both see no row and insert two rows.
        synchronized (LOCK) {
            SQLiteDatabase sdb = getWritableDatabase();
            int hash = url.hashCode();
            List<ProgressRecord> list = queryRecords(hash, sdb);
            if (list.size() > 0) {
                updateRecord(list, url, progress);
            } else {
                insertRecord(url, progress);
            }
        }

    }

    @Override
    public long getProgress(String url) {
        synchronized (LOCK) {
            SQLiteDatabase sdb = getWritableDatabase();
            int hash = url.hashCode();
            List<ProgressRecord> recordList = queryRecords(hash, sdb);
            // With no stored row, the position is 0, the same value as a cleared one.
            return recordList.size() > 0 ? recordList.get(0).getPosition() : 0;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        String createSql = "CREATE TABLE IF NOT EXISTS " + this.getTableName() + "(id INTEGER PRIMARY KEY AUTOINCREMENT,urlHash TEXT,pos TEXT)";
        PlayerLogger.log(TAG, "onCreate: \tcreateSql\t" + createSql);
        sdb.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards all stored positions rather than migrating them.
        if (newVersion > oldVersion) {
            SQLiteDatabase sdb = db;
            if (!db.isOpen()) {
                // Falls back to a freshly opened handle if the given one is closed.
                sdb = this.getReadableDatabase();
            }

            sdb.execSQL("drop table IF EXISTS " + this.getTableName() + ";");
            this.onCreate(sdb);
        }

    }

    protected String getTableName() {
        return TABLE_NAME;
    }
}
