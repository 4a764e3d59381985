/*
 * Maps FilterNetDownloadDetail rows to the FILTER_NET_DOWNLOAD_DETAIL table through greenDAO's
 * AbstractDao. The key is the text uid, which the caller sets before insert; the database
 * generates nothing. Each row holds an integer version and two optional text columns, read and
 * written through the entity's public fields.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetDownloadDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps FilterNetDownloadDetail to FILTER_NET_DOWNLOAD_DETAIL, keyed by uid.
 */
public class FilterNetDownloadDetailDao extends AbstractDao<FilterNetDownloadDetail, String> {

    public static final String TABLENAME = "FILTER_NET_DOWNLOAD_DETAIL";

    public static class Properties {
        /**
         * The true flag marks uid as the primary key, so greenDAO identifies entities by this
         * string.
         */
        public static final Property Uid = new Property(0, String.class, "uid", true, "UID");
        public static final Property Version = new Property(1, int.class, "version", false, "VERSION");
        public static final Property ReservedField1 = new Property(2, String.class, "reservedField1", false, "RESERVED_FIELD1");
        public static final Property ReservedField2 = new Property(3, String.class, "reservedField2", false, "RESERVED_FIELD2");
    }

    public FilterNetDownloadDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UID is TEXT PRIMARY KEY NOT NULL, so an entity with a null uid cannot be inserted, and a
        // second insert with the same uid fails unless a replacing insert is used.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_NET_DOWNLOAD_DETAIL\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"VERSION\" INTEGER NOT NULL ," + // 1: version
                "\"RESERVED_FIELD1\" TEXT ," + // 2: reservedField1
                "\"RESERVED_FIELD2\" TEXT );"); // 3: reservedField2
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_NET_DOWNLOAD_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterNetDownloadDetail entity) {
        // Clears the previous entity's bindings so a null uid or reserved field is sent as NULL
        // rather than as an old value.
        stmt.clearBindings();
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(1, uid);
        }
        // version is an int, always bound and widened to long, as its NOT NULL column needs.
        stmt.bindLong(2, entity.version);
        String reservedField1 = entity.reservedField1;
        if (reservedField1 != null) {
            stmt.bindString(3, reservedField1);
        }
        String reservedField2 = entity.reservedField2;
        if (reservedField2 != null) {
            stmt.bindString(4, reservedField2);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterNetDownloadDetail entity) {
        stmt.clearBindings();
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(1, uid);
        }
        stmt.bindLong(2, entity.version);
        String reservedField1 = entity.reservedField1;
        if (reservedField1 != null) {
            stmt.bindString(3, reservedField1);
        }
        String reservedField2 = entity.reservedField2;
        if (reservedField2 != null) {
            stmt.bindString(4, reservedField2);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key as a string, since this table has no numeric id column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FilterNetDownloadDetail readEntity(Cursor cursor, int offset) {
        FilterNetDownloadDetail entity = new FilterNetDownloadDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FilterNetDownloadDetail entity, int offset) {
        entity.uid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        // No null check, because VERSION is NOT NULL; the two reserved columns may be NULL and are
        // read as null.
        entity.version = cursor.getInt(offset + 1);
        entity.reservedField1 = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.reservedField2 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected final String updateKeyAfterInsert(FilterNetDownloadDetail entity, long rowId) {
        // The row id is ignored: the key is the uid the entity already carries, so nothing changes
        // after insert.
        return entity.uid;
    }

    @Override
    public String getKey(FilterNetDownloadDetail entity) {
        return entity != null ? entity.uid : null;
    }

    @Override
    public boolean hasKey(FilterNetDownloadDetail entity) {
        // True whenever uid is set, even for an entity that was never stored, so greenDAO's save()
        // will update rather than insert it; new rows go through insert or insertOrReplace.
        return entity.uid != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
