/*
 * Stores login tokens in the SQLite table table_nox_user, one row per openid, with a current flag
 * that marks the active account. The single instance is created lazily. Each method that opens a
 * database first locks on BaseTable.lock, gets its handle from readableDb or writableDb and closes
 * it when done, while findByOpenId and saveUser work on a handle passed in by the caller. Rows are
 * read back through cursorToUsers, which maps columns by position, so the column order from
 * getColumns must match the reads there.
 */
package com.ralrilor.authorize.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.ralrilor.authorize.db.BaseTable;
import com.ralrilor.authorize.column.ColumnDef;
import com.ralrilor.casLogin.bean.User;
import com.ralrilor.casLogin.bean.pojo.LoginBean;

import app.util.CharSequenceUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseTable {
    /**
     * Created on the first getInstance call.
     */
    private static UserDao instance;

    @Override
    protected String getTableName() {
        return "table_nox_user";
    }
    
    private UserDao() {

    }

    /**
     * Builds the instance at most once under the class lock; every later call returns the same
     * object.
     */
    public static UserDao getInstance() {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao();
                }
            }
        }
        return instance;
    }

    @Override
    protected List<ColumnDef> getColumns() {
        // Order matters: cursorToUsers reads openid at index 1 through current at index 7, so
        // inserting or reordering columns here shifts those reads.
        List<ColumnDef> columns = new ArrayList<>();
        ColumnDef idColumn = new ColumnDef("id", "INTEGER");
        idColumn.setAutoIncrement(true);
        idColumn.setPrimaryKey(true);
        ColumnDef openidColumn = new ColumnDef("openid", "TEXT");
        ColumnDef accessTokenColumn = new ColumnDef("access_token", "TEXT");
        ColumnDef refreshTokenColumn = new ColumnDef("refresh_token", "INTEGER");
        ColumnDef tokenTypeColumn = new ColumnDef("token_type", "TEXT");
        ColumnDef scopeColumn = new ColumnDef("scope", "TEXT");
        ColumnDef expiresInColumn = new ColumnDef("expires_in", "TEXT");
        ColumnDef currentColumn = new ColumnDef("current", "INTEGER");
        columns.add(idColumn);
        columns.add(openidColumn);
        columns.add(accessTokenColumn);
        columns.add(refreshTokenColumn);
        columns.add(tokenTypeColumn);
        columns.add(scopeColumn);
        columns.add(expiresInColumn);
        columns.add(currentColumn);
        return columns;
    }

    @Override
    protected void createTable(SQLiteDatabase db) {
        if (db != null) {
            // The handle passed in is closed right after the CREATE statement runs.
            db.execSQL(ColumnDef.createTableSql(getColumns(), getTableName()));
            db.close();
        }
    }

    @Override
    protected void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.migrate(db, oldVersion, newVersion);
    }

    /**
     * Does not close db, because the caller owns it. Synchronized is reentrant, so save and
     * updateToken, which already hold BaseTable.lock, can call this. Returns the first match, or
     * null when no row has this openid.
     */
    public User findByOpenId(String openid , SQLiteDatabase db) {
        synchronized (BaseTable.lock) {
            Cursor cursor = db.query(getTableName(), null, "openid = ?", new String[]{openid}, null, null, null);
            List<User> users = cursorToUsers(cursor);
            return users.size() > 0 ? users.get(0) : null;
        }
    }

    /**
     * Returns the first row with current = 1. It returns null when no such row exists or the query
     * throws, and the database is closed in every case.
     */
    public User findCurrent() {
        synchronized (BaseTable.lock) {
            SQLiteDatabase sqLiteDatabase = readableDb();
            try {
                Cursor cursor = sqLiteDatabase.query(getTableName(), null, "current = ?", new String[]{"1"}, null, null, null);
                List<User> users = cursorToUsers(cursor);
                return users.size() > 0 ? users.get(0) : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * A null loginBean writes nothing. Errors are printed and swallowed, so callers cannot tell
     * whether the row was stored. Other rows keep their current flag; clearCurrentExcept is what
     * resets them.
     */
    public void save(LoginBean loginBean, boolean current) {
        synchronized (BaseTable.lock) {
            if (loginBean != null) {
                SQLiteDatabase db = null;
                try {
                    db = writableDb();
                    saveUser(loginBean, current, db);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void clearCurrent() {
        clearCurrentExcept(null);
    }

    /**
     * Sets current to 0 on each flagged row except those whose openid equals exceptOpenid. When
     * CharSequenceUtil.isEmpty reports exceptOpenid as empty, every flagged row is cleared, which
     * is how clearCurrent works.
     */
    public void clearCurrentExcept(String exceptOpenid) {
        synchronized (BaseTable.lock) {
            SQLiteDatabase sqLiteDatabase = readableDb();
            try {
                Cursor cursor;
                if (CharSequenceUtil.isEmpty(exceptOpenid)) {
                    cursor = sqLiteDatabase.query(getTableName(), null, "current = ?", new String[]{"1"}, null, null, null);
                } else {
                    cursor = sqLiteDatabase.query(getTableName(), null, "current = ? AND openid != ?", new String[]{"1", exceptOpenid}, null, null, null);
                }
                List<User> users = cursorToUsers(cursor);
                for (User user : users) {
                    ContentValues values = new ContentValues();
                    values.put("current", 0);
                    sqLiteDatabase.update(getTableName(), values, "openid = ?", new String[]{user.getOpenid()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * Changes an existing row only: when no row has this openid, nothing is written and no row is
     * created. Token type, scope and expiry keep their stored values.
     */
    public void updateToken(String openid, String refreshToken, String accessToken, boolean current) {
        synchronized (BaseTable.lock) {
            SQLiteDatabase db = null;
            try {
                db = writableDb();
                ContentValues values = new ContentValues();
                values.put("openid", openid);
                values.put("access_token", accessToken);
                values.put("refresh_token", refreshToken);
                values.put("current", current);
                User user = findByOpenId(openid, db);
                if (user != null) {
                    db.update(getTableName(), values, "openid = ?", new String[]{openid});
                } 
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Updates the row matching this openid if findByOpenId finds one, and inserts a new row
     * otherwise. For example, saving openid A twice leaves one row holding the second set of
     * tokens.
     */
    private void saveUser(LoginBean loginBean, boolean current, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        String openid = loginBean.getOpenid();
        values.put("openid", openid);
        values.put("access_token", loginBean.getAccessToken());
        values.put("refresh_token", loginBean.getRefreshToken());
        values.put("token_type", loginBean.getTokenType());
        values.put("scope", loginBean.getScope());
        values.put("expires_in", loginBean.getExpiresIn());
        // Stored as 1 or 0, because findCurrent and clearCurrentExcept select with the string "1".
        values.put("current", current ? 1 : 0);
        User user = findByOpenId(openid, db);
        if (user != null) {
            db.update(getTableName(), values, "openid = ?", new String[]{openid});
        } else {
            db.insert(getTableName(), null, values);
        }
    }

    @NonNull
    private List<User> cursorToUsers(Cursor cursor){
        List<User> users = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setOpenid(cursor.getString(1));
                user.setAccessToken(cursor.getString(2));
                user.setRefreshToken(cursor.getString(3));
                user.setTokenType(cursor.getString(4));
                user.setScope(cursor.getString(5));
                user.setExpiresIn(cursor.getString(6));
                user.setCurrent(cursor.getInt(7) == 1);
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return users;
    }

}
