/*
 * greenDAO mapping of CollectGif rows in COLLECT_GIF, with the same three-column layout as the
 * filter table: an autoincrement _id key, a unique uid and a non-null timestamp. The bindValues
 * overloads write the entity into statements, and readEntity builds or refills an entity from a
 * cursor row. After an insert, the SQLite row id is copied back as the entity's id.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.gif.CollectGif;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CollectGifDao extends AbstractDao<CollectGif, Long> {

    public static final String TABLENAME = "COLLECT_GIF";

    public static class Properties {
        /**
         * Only id is flagged as primary key; its SQL column is _id, while the others use
         * upper-case names.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uid = new Property(1, String.class, "uid", false, "UID");
        public static final Property TimeStamp = new Property(2, long.class, "timeStamp", false, "TIME_STAMP");
    }

    public CollectGifDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A second row with an existing uid violates the UNIQUE constraint, though SQLite allows
        // several NULL uids.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_GIF\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT UNIQUE ," + // 1: uid
                "\"TIME_STAMP\" INTEGER NOT NULL );"); // 2: timeStamp
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_GIF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectGif entity) {
        // Null values are skipped, so clearing old bindings first is what makes them NULL; an
        // unbound _id lets SQLite assign the next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // timeStamp is a primitive and is always bound, matching its NOT NULL column.
        stmt.bindLong(3, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectGif entity) {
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
    public Long getKey(CollectGif entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public CollectGif readEntity(Cursor cursor, int offset) {
        // offset shifts every column index, so this entity can be read from the middle of a wider
        // row.
        CollectGif entity = new CollectGif( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.getLong(offset + 2) // timeStamp
        );
        return entity;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectGif entity, long rowId) {
        // Stores the assigned row id, so hasKey and getKey report it from now on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public void readEntity(Cursor cursor, CollectGif entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeStamp(cursor.getLong(offset + 2));
    }

    @Override
    public boolean hasKey(CollectGif entity) {
        // A null id, as on a freshly built entity before insert, reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
