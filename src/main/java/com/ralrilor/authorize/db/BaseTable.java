/*
 * Base for table classes that share the singleton DatabaseHelper. upgrade first opens the database
 * so the helper can record any version change, migrates this table when the old and new versions
 * differ, and then has the subclass create its table. Migration builds this table's CREATE
 * statement from getColumns and getTableName, so those two methods must match what createTable
 * creates.
 */
package com.ralrilor.authorize.db;

import android.database.sqlite.SQLiteDatabase;

import com.ralrilor.authorize.column.ColumnDef;
import com.ralrilor.authorize.table.DefaultMigrator;
import com.ralrilor.authorize.table.Migrator;
import com.ralrilor.authorize.table.Table;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTable {

    /**
     * Static, so upgrades of every subclass are serialized against each other, not just per table.
     */
    protected static final Object lock = new Object();

    protected BaseTable() {
    }

    /**
     * 得到readableDatabase.
     *
     * @return SQLiteDatabase readableDatabase. SQLiteDatabase。
     */
    public SQLiteDatabase readableDb() {
        return DatabaseHelper.getInstance().getReadableDatabase();
    }

    /**
     * 得到writableDatabase.
     *
     * @return SQLiteDatabase writableDatabase. .
     */
    public SQLiteDatabase writableDb() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    public void upgrade() {
        synchronized (lock) {
            // getVersions returns the helper's own array rather than a copy. Versions that
            // onUpgrade stores while the next line opens the database are therefore seen by the
            // check below. Both entries stay 0 when no upgrade ran.
            int[] versions = DatabaseHelper.getInstance().getVersions();
            SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            if (versions[0] != versions[1]) {
                migrate(sqLiteDatabase, versions[1], versions[0]);
            }

            // Reopens the database if it was closed during migration, because createTable needs an
            // open connection.
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            }

            createTable(sqLiteDatabase);
        }
    }

    protected abstract void createTable(SQLiteDatabase sqLiteDatabase);

    protected abstract String getTableName();

    protected abstract List<ColumnDef> getColumns();


    /**
     * 升级数据库.
     *
     * @param db         SQLiteDatabase .
     * @param oldVersion int .
     * @param newVersion int .
     */
    protected void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        Migrator migrator = DatabaseHelper.getInstance().getMigrator();
        if (migrator == null) {
            migrator = new DefaultMigrator();
        }
        migrator.setDatabase(db);
        List<Table> tables = new ArrayList<Table>();
        tables.add(new Table(getTableName(), ColumnDef.createTableSql(getColumns(), getTableName())));
        try {
            // Failures are only printed, so createTable still runs after a failed migration.
            migrator.migrate(oldVersion, newVersion, tables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
