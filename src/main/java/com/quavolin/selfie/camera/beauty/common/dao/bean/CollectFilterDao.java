/*
 * greenDAO mapping of CollectFilter rows in COLLECT_FILTER, which has an autoincrement _id key, a
 * unique uid and a timestamp. An insert leaves the id unbound when it is null so SQLite assigns
 * one, and updateKeyAfterInsert copies that row id back into the entity. hasKey and getKey read
 * the same id. Column order, Properties ordinals, cursor offsets and bind positions minus one all
 * run from 0 to 2.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.filter.CollectFilter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CollectFilterDao extends AbstractDao<CollectFilter, Long> {

    public static final String TABLENAME = "COLLECT_FILTER";

    public static class Properties {
        /**
         * true marks id as the primary key, stored in the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uid = new Property(1, String.class, "uid", false, "UID");
        public static final Property TimeStamp = new Property(2, long.class, "timeStamp", false, "TIME_STAMP");
    }

    public CollectFilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UID is UNIQUE, so storing a uid that is already present fails unless the row is
        // replaced. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_FILTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT UNIQUE ," + // 1: uid
                "\"TIME_STAMP\" INTEGER NOT NULL );"); // 2: timeStamp
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectFilter entity) {
        // Clearing first makes a skipped null id or uid bind as NULL; a NULL _id lets SQLite pick
        // the next id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectFilter entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getTimeStamp());
    }

    @Override
    public Long getKey(CollectFilter entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public CollectFilter readEntity(Cursor cursor, int offset) {
        CollectFilter entity = new CollectFilter( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.getLong(offset + 2) // timeStamp
        );
        return entity;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column at the offset, and is null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectFilter entity, long rowId) {
        // Writes the SQLite row id into the entity, so later updates and deletes by key address
        // this row. For example, the third successful insert into a new table gets 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public void readEntity(Cursor cursor, CollectFilter entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeStamp(cursor.getLong(offset + 2));
    }

    @Override
    public boolean hasKey(CollectFilter entity) {
        // Unlike getKey, this dereferences the entity, so it expects a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
