/*
 * greenDAO mapping of BloomUserBean2 to the USERS2 table. createTable and dropTable manage the
 * schema, the two bindValues overloads write the entity's nine fields into a statement, and the
 * readEntity overloads build or refill an entity from a cursor row. Column order in the CREATE
 * statement, the Properties ordinals, the cursor offsets and the bind positions (ordinal plus one)
 * all follow one sequence, so a new column must be added at the same place in each. The table has
 * no primary key column, so the key methods return null and hasKey throws.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BloomUserBean2Dao extends AbstractDao<BloomUserBean2, Void> {

    public static final String TABLENAME = "USERS2";

    /**
     * Column metadata for query building. The fourth argument, false, marks no column as primary
     * key. The last argument is the SQL column name, which for userProfile and accountName is
     * avatar and nickName rather than the upper-case form.
     */
    public static class Properties {
        public static final Property Uid = new Property(0, String.class, "uid", false, "UID");
        public static final Property OpenId = new Property(1, String.class, "openId", false, "OPEN_ID");
        public static final Property AccessToken = new Property(2, String.class, "accessToken", false, "ACCESS_TOKEN");
        public static final Property RefreshToken = new Property(3, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public static final Property UserProfile = new Property(4, String.class, "userProfile", false, "avatar");
        public static final Property AccountName = new Property(5, String.class, "accountName", false, "nickName");
        public static final Property Birthday = new Property(6, long.class, "birthday", false, "BIRTHDAY");
        public static final Property Gender = new Property(7, int.class, "gender", false, "GENDER");
        public static final Property TokenRefreshTime = new Property(8, long.class, "tokenRefreshTime", false, "TOKEN_REFRESH_TIME");
    }

    public BloomUserBean2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing on an existing table, so it never changes
     * the columns of an older USERS2. OPEN_ID is UNIQUE, so SQLite rejects a second row with the
     * same non-null openId but allows several NULL ones. The three numeric columns are NOT NULL,
     * matching the primitive getters.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USERS2\" (" +
                "\"UID\" TEXT," + // 0: uid
                "\"OPEN_ID\" TEXT UNIQUE ," + // 1: openId
                "\"ACCESS_TOKEN\" TEXT," + // 2: accessToken
                "\"REFRESH_TOKEN\" TEXT," + // 3: refreshToken
                "\"avatar\" TEXT," + // 4: userProfile
                "\"nickName\" TEXT," + // 5: accountName
                "\"BIRTHDAY\" INTEGER NOT NULL ," + // 6: birthday
                "\"GENDER\" INTEGER NOT NULL ," + // 7: gender
                "\"TOKEN_REFRESH_TIME\" INTEGER NOT NULL );"); // 8: tokenRefreshTime
    }

    /**
     * With ifExists false, dropping a table that does not exist makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USERS2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BloomUserBean2 entity) {
        // Null strings are skipped rather than bound. Clearing first turns them into SQL NULL
        // instead of leaving a value bound from an earlier entity on a reused statement.
        stmt.clearBindings();

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(2, openId);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(3, accessToken);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(4, refreshToken);
        }

        String userProfile = entity.getUserProfile();
        if (userProfile != null) {
            stmt.bindString(5, userProfile);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(6, accountName);
        }
        // Primitive fields are always bound; gender is an int widened to long.
        stmt.bindLong(7, entity.getBirthday());
        stmt.bindLong(8, entity.getGender());
        stmt.bindLong(9, entity.getTokenRefreshTime());
    }

    /**
     * Same binding as the SQLiteStatement overload, done through greenDAO's Database statement
     * wrapper; a change to one must be mirrored in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BloomUserBean2 entity) {
        stmt.clearBindings();

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(2, openId);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(3, accessToken);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(4, refreshToken);
        }

        String userProfile = entity.getUserProfile();
        if (userProfile != null) {
            stmt.bindString(5, userProfile);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(6, accountName);
        }
        stmt.bindLong(7, entity.getBirthday());
        stmt.bindLong(8, entity.getGender());
        stmt.bindLong(9, entity.getTokenRefreshTime());
    }

    /**
     * There is no key column, so no entity has a key to report.
     */
    @Override
    public Void getKey(BloomUserBean2 entity) {
        return null;
    }

    @Override
    public BloomUserBean2 readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the entity can sit
        // after other columns. The numeric columns are read without a null check because the
        // schema declares them NOT NULL.
        BloomUserBean2 entity = new BloomUserBean2( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // openId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accessToken
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // refreshToken
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userProfile
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // accountName
                cursor.getLong(offset + 6), // birthday
                cursor.getInt(offset + 7), // gender
                cursor.getLong(offset + 8) // tokenRefreshTime
        );
        return entity;
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Nothing is written back after insert, because the row id maps to no entity field.
     */
    @Override
    protected final Void updateKeyAfterInsert(BloomUserBean2 entity, long rowId) {
        return null;
    }

    /**
     * Refills an existing entity in place, column by column, using the same offsets and null
     * handling as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, BloomUserBean2 entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOpenId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccessToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRefreshToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserProfile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccountName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.getLong(offset + 6));
        entity.setGender(cursor.getInt(offset + 7));
        entity.setTokenRefreshTime(cursor.getLong(offset + 8));
    }

    /**
     * Callers that ask whether an entity has a key get an UnsupportedOperationException instead of
     * an answer.
     */
    @Override
    public boolean hasKey(BloomUserBean2 entity) {
        // The table has no key column.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
