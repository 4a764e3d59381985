/*
 * Holds the single SQLiteOpenHelper for the database file and hands out its connections. The
 * schema version given to the helper is fixed. onUpgrade only records the old and new versions
 * into an array that BaseTable.upgrade reads to decide whether to migrate. onCreate does nothing
 * because each table creates itself.
 */
package com.ralrilor.authorize.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.ralrilor.authorize.table.Migrator;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper   instance;
    private        Migrator         migrator;
    /**
     * Index 0 holds the new version and index 1 the old one. Both are 0 until onUpgrade runs,
     * which BaseTable treats as no change.
     */
    private        int[]            versions   = new int[2];
    private static String           dbName;


    private DatabaseHelper(Context context) {
        super(context, dbName, null, 1);
    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // A process where AuthorizeConfig.init did not run (the main process signs in)
                    // opens the same file and creates the user table, as init does.
                    init(Utils.getApp(), "nox_user.db");
                    com.ralrilor.authorize.db2.UserDao.getInstance().upgrade();
                }
            }
        }

        return instance;
    }

    public static void init (Context context, String name) {
        // The name is stored before the instance check. A later call with another name therefore
        // changes dbName but not the existing helper, which keeps the file it was opened with.
        dbName = name;
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created by BaseTable.upgrade().
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        versions[0] = newVersion;
        versions[1] = oldVersion;
    }

    /**
     * BaseTable.migrate falls back to DefaultMigrator when this returns null.
     */
    public Migrator getMigrator() {
        return migrator;
    }

    public int[] getVersions() {
        return versions;
    }

}
