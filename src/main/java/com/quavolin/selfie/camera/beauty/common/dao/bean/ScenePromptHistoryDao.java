/*
 * Keeps a history of scene prompts as rows of a generated id plus a uuid text, mapped through
 * greenDAO's hooks in one column order. _id has ordinal 0 and is bound at index 1, and uuid has
 * ordinal 1 and is bound at index 2. The UNIQUE constraint on UUID lets the database itself reject
 * a second row with the same uuid.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.ScenePromptHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ScenePromptHistory to SCENE_PROMPT_HISTORY, keyed by _id.
 */
public class ScenePromptHistoryDao extends AbstractDao<ScenePromptHistory, Long> {

    public static final String TABLENAME = "SCENE_PROMPT_HISTORY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
    }

    public ScenePromptHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite treats NULLs as distinct under UNIQUE, so many rows may have a null uuid while
        // each non-null uuid may appear only once. A duplicate insert fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_PROMPT_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT UNIQUE );"); // 1: uuid
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_PROMPT_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScenePromptHistory entity) {
        // Statements are reused, so clearing first makes a null id or uuid reach the database as
        // NULL instead of an earlier entity's value.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uuid = entity.uuid;
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScenePromptHistory entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uuid = entity.uuid;
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScenePromptHistory readEntity(Cursor cursor, int offset) {
        // Delegates to the in-place overload, so both reads share one mapping.
        ScenePromptHistory entity = new ScenePromptHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScenePromptHistory entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uuid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(ScenePromptHistory entity, long rowId) {
        // Writes the AUTOINCREMENT row id back, so the entity can afterwards be updated or deleted
        // by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ScenePromptHistory entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(ScenePromptHistory entity) {
        // Needs a non-null entity. A null id means the entity has not been inserted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
