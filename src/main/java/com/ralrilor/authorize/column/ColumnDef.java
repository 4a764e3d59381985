/*
 * Describes one table column and renders a list of them as a CREATE TABLE IF NOT EXISTS statement.
 * The setters return the same object so flags can be chained after construction. createTableSql
 * reads each column's flags back through the getters while appending its definition.
 */
package com.ralrilor.authorize.column;

import java.util.List;

public class ColumnDef {
    private String name;
    private String type;
    private String defaultValue;
    private boolean primaryKey = false;
    private boolean autoIncrement = false;
    private boolean notNull = false;

    public ColumnDef(String name, String type) {
        this(name, type, 0);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Each column is written as name, type and then its constraints, followed by a comma, and the
     * last comma is dropped at the end. Example: id INTEGER marked primary key and autoincrement,
     * plus name TEXT, for table user gives CREATE TABLE IF NOT EXISTS user(id INTEGER PRIMARY KEY
     * AUTOINCREMENT,name TEXT). Columns are joined by bare commas, which is the form
     * Table.parseColumns splits on.
     */
    public static String createTableSql(List<ColumnDef> list, String tableName) {
        int length = list.size();
        StringBuilder stringBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS");
        stringBuilder.append(" ");
        stringBuilder.append(tableName);
        stringBuilder.append("(");
        for (int i = 0; i < length; i++) {
            ColumnDef column = list.get(i);
            if (column.isPrimaryKey()) {
                stringBuilder.append(column.getName());
                stringBuilder.append(" ");
                stringBuilder.append(column.getType());
                stringBuilder.append(" ");
                stringBuilder.append("PRIMARY KEY");
                // AUTOINCREMENT is only emitted after PRIMARY KEY, so an autoincrement flag on a
                // non-key column has no effect.
                if (column.isAutoIncrement()) {
                    stringBuilder.append(" ");
                    stringBuilder.append("AUTOINCREMENT");
                }
            } else {
                stringBuilder.append(column.getName());
                stringBuilder.append(" ");
                stringBuilder.append(column.getType());
            }

            if (column.getDefaultValue() != null) {
                stringBuilder.append(" ");
                stringBuilder.append("DEFAULT");
                stringBuilder.append(" ");
                stringBuilder.append("NULL");
            }

            if (column.isNotNull()) {
                stringBuilder.append(" ");
                stringBuilder.append("NOT NULL");
            }

            stringBuilder.append(",");

        }

        // With an empty list the removed character is the opening parenthesis, giving CREATE TABLE
        // IF NOT EXISTS t) for table t.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append(")");
        return stringBuilder.toString();

    }

    public ColumnDef(String name, String type, int flag) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public ColumnDef setAutoIncrement(boolean autoincrement) {
        this.autoIncrement = autoincrement;
        return this;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public ColumnDef setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }

}
