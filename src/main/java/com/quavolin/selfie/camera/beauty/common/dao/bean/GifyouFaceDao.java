/*
 * Persists GifyouFace records in one SQLite table through greenDAO. The static createTable and
 * dropTable methods manage the schema, the bindValues overloads copy an entity into an insert or
 * update statement, and the readEntity overloads rebuild it from a cursor row. Every step uses one
 * column order, fixed by the ordinals in Properties. A field's bind index is its ordinal plus one,
 * and its cursor column is the row offset plus its ordinal. After an insert with no id,
 * updateKeyAfterInsert stores the generated row id on the entity, and hasKey reports it to the
 * base class.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GifyouFace to GIFYOU_FACE, keyed by _id.
 */
public class GifyouFaceDao extends AbstractDao<GifyouFace, Long> {

    public static final String TABLENAME = "GIFYOU_FACE";

    /**
     * Column descriptors for building queries. The first argument is the ordinal that fixes each
     * column's position. A new column must be appended here, to the CREATE TABLE string, to both
     * bindValues overloads and to both readEntity overloads, all at the same index.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property AddTime = new Property(1, long.class, "addTime", false, "ADD_TIME");
        public static final Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public static final Property OutSidePath = new Property(3, String.class, "outSidePath", false, "OUT_SIDE_PATH");
        public static final Property MouthLeft = new Property(4, float.class, "mouthLeft", false, "MOUTH_LEFT");
        public static final Property MouthTop = new Property(5, float.class, "mouthTop", false, "MOUTH_TOP");
    }

    public GifyouFaceDao(DaoConfig config) {
        super(config);
    }

    public GifyouFaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so running it against a database
     * that already has the table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIFYOU_FACE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 1: addTime
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"OUT_SIDE_PATH\" TEXT," + // 3: outSidePath
                "\"MOUTH_LEFT\" REAL NOT NULL ," + // 4: mouthLeft
                "\"MOUTH_TOP\" REAL NOT NULL );"); // 5: mouthTop
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFYOU_FACE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GifyouFace entity) {
        // Statements are reused between entities, so old bindings are cleared first. A field
        // skipped below, such as a null outSidePath, then goes in as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets the AUTOINCREMENT key pick the next row id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAddTime());
        // Booleans are stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(3, entity.getIsDefault() ? 1L : 0L);
        String outSidePath = entity.getOutSidePath();
        if (outSidePath != null) {
            stmt.bindString(4, outSidePath);
        }
        // The float coordinates are widened to double for binding and narrowed back by getFloat
        // when read.
        stmt.bindDouble(5, entity.getMouthLeft());
        stmt.bindDouble(6, entity.getMouthTop());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GifyouFace entity) {
        // Must stay index for index and null rule for null rule in step with the SQLiteStatement
        // overload above, because both are part of the base-class contract.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAddTime());
        stmt.bindLong(3, entity.getIsDefault() ? 1L : 0L);
        String outSidePath = entity.getOutSidePath();
        if (outSidePath != null) {
            stmt.bindString(4, outSidePath);
        }
        stmt.bindDouble(5, entity.getMouthLeft());
        stmt.bindDouble(6, entity.getMouthTop());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GifyouFace readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which here matches the column
        // ordinals 0 to 5.
        return new GifyouFace(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // addTime
                cursor.getShort(offset + 2) != 0, // isDefault
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // outSidePath
                cursor.getFloat(offset + 4), // mouthLeft
                cursor.getFloat(offset + 5) // mouthTop
        );
    }

    @Override
    public void readEntity(Cursor cursor, GifyouFace entity, int offset) {
        // Refreshes an existing instance in place. isDefault and outSidePath are assigned straight
        // to fields, while the other columns go through setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddTime(cursor.getLong(offset + 1));
        // Any non-zero stored value reads as true, not only 1.
        entity.isDefault = cursor.getShort(offset + 2) != 0;
        entity.outSidePath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.setMouthLeft(cursor.getFloat(offset + 4));
        entity.setMouthTop(cursor.getFloat(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(GifyouFace entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 7 sets its id to 7
        // and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GifyouFace entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GifyouFace entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
