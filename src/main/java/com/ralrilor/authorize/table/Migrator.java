package com.ralrilor.authorize.table;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Moves the login library's tables from one database version to the next.
 */
public abstract class Migrator {
    protected SQLiteDatabase db;

    public void setDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public abstract void migrate(int oldVersion, int newVersion, List<Table> tables);
}
