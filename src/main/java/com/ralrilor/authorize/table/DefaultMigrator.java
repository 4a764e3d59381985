/*
 * Compares each wanted table with the SQL that SQLite keeps in sqlite_master and, where they
 * differ, renames the old table, creates the new one, copies the columns found in both, then drops
 * the old copy. db must be set through setDatabase before migrate runs.
 */
package com.ralrilor.authorize.table;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds each table whose stored definition differs from the wanted one, keeping the rows of the
 * columns both definitions share.
 */
public class DefaultMigrator extends Migrator {

    @Override
    public void migrate(int oldVersion, int newVersion, List<Table> tables) {
        for (Table wanted : tables) {
            Table stored = storedTable(wanted.name);
            // A table that is not yet in the database, or that already matches, is left alone.
            if (stored == null || stored.hasSameSql(wanted)) {
                continue;
            }
            List<String> shared = new ArrayList<>();
            for (Table.ColumnInfo column : wanted.getColumns()) {
                for (Table.ColumnInfo old : stored.getColumns()) {
                    if (column.hasSameName(old)) {
                        shared.add(column.name);
                    }
                }
            }
            String temp = wanted.name + "_old";
            db.execSQL("ALTER TABLE " + wanted.name + " RENAME TO " + temp);
            db.execSQL(wanted.createSql);
            if (!shared.isEmpty()) {
                String columns = String.join(",", shared);
                // For example, stored (id, name) and wanted (id, name, age) copy id and name, and
                // age is left for SQLite to fill.
                db.execSQL("INSERT INTO " + wanted.name + " (" + columns + ") SELECT " + columns + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }

    private Table storedTable(String name) {
        try (Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name})) {
            return cursor.moveToFirst() ? new Table(name, cursor.getString(0)) : null;
        }
    }
}
