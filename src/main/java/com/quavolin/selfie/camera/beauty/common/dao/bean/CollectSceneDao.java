/*
 * Maps CollectScene rows to the COLLECT_SCENE table through greenDAO's AbstractDao, which calls
 * bindValues on writes and readEntity on reads. The key is an autoincrement long that SQLite
 * assigns on insert and that updateKeyAfterInsert writes back into the entity. UID is unique, so
 * each uid can be stored only once.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.scene.CollectScene;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CollectScene to COLLECT_SCENE, keyed by _id.
 */
public class CollectSceneDao extends AbstractDao<CollectScene, Long> {

    public static final String TABLENAME = "COLLECT_SCENE";

    public static class Properties {
        /**
         * Each Property's ordinal matches its column's position in createTable and the cursor
         * offset readEntity uses; reordering one without the others misreads columns.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uid = new Property(1, String.class, "uid", false, "UID");
        public static final Property TimeStamp = new Property(2, long.class, "timeStamp", false, "TIME_STAMP");
    }

    public CollectSceneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE on UID makes a plain insert of a second row with the same uid fail with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_SCENE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT UNIQUE ," + // 1: uid
                "\"TIME_STAMP\" INTEGER NOT NULL );"); // 2: timeStamp
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_SCENE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectScene entity) {
        // Clears bindings left from the previous entity; a null id or uid then stays unbound, and
        // SQLite reads an unbound value as NULL. A NULL id makes AUTOINCREMENT assign a new key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // timeStamp is a primitive, so it is always bound, which the column's NOT NULL requires.
        stmt.bindLong(3, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectScene entity) {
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
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is not 0 when
        // other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectScene readEntity(Cursor cursor, int offset) {
        CollectScene entity = new CollectScene();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectScene entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeStamp(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectScene entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the key itself, so the new id is
        // copied into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectScene entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CollectScene entity) {
        // greenDAO treats an entity without an id as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
