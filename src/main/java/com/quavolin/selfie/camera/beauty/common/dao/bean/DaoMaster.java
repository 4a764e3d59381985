/*
 * Defines the greenDAO schema at version 27 for eight entity tables and is the entry point to it.
 * An OpenHelper subclass opens the database file and creates every table on first open. Wrapping
 * the opened database in DaoMaster registers each DAO class, which builds the shared map of
 * per-table configs, and newSession turns that map into a DaoSession holding live DAOs. The table
 * lists in createAllTables, dropAllTables and the constructor must stay in step: a table added to
 * one list but not the others is either never created or has no config.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 27): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to DatabaseOpenHelper; when the file on disk has a lower version, onUpgrade runs, so
     * raising this number triggers the DevOpenHelper wipe below.
     */
    public static final int SCHEMA_VERSION = 27;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ScenePromptHistoryDao.createTable(db, ifNotExists);
        CollectFilterDao.createTable(db, ifNotExists);
        FilterNetDownloadDetailDao.createTable(db, ifNotExists);
        CollectGifDao.createTable(db, ifNotExists);
        BloomUserBean2Dao.createTable(db, ifNotExists);
        MakeUpNetDownloadDetailDao.createTable(db, ifNotExists);
        SceneDetailDao.createTable(db, ifNotExists);
        CollectSceneDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ScenePromptHistoryDao.dropTable(db, ifExists);
        CollectFilterDao.dropTable(db, ifExists);
        FilterNetDownloadDetailDao.dropTable(db, ifExists);
        CollectGifDao.dropTable(db, ifExists);
        BloomUserBean2Dao.dropTable(db, ifExists);
        MakeUpNetDownloadDetailDao.dropTable(db, ifExists);
        SceneDetailDao.dropTable(db, ifExists);
        CollectSceneDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because onUpgrade is left to subclasses; only creation is handled here.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate only runs on a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored row in all eight tables is lost: the tables are dropped, then rebuilt
            // at the current schema through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ScenePromptHistoryDao.class);
        registerDaoClass(CollectFilterDao.class);
        registerDaoClass(FilterNetDownloadDetailDao.class);
        registerDaoClass(CollectGifDao.class);
        registerDaoClass(BloomUserBean2Dao.class);
        registerDaoClass(MakeUpNetDownloadDetailDao.class);
        registerDaoClass(SceneDetailDao.class);
        registerDaoClass(CollectSceneDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
