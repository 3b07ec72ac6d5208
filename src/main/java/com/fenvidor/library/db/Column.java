package com.fenvidor.library.db;

/**
 * One column of a table definition, built fluently, e.g.
 * {@code Column.create("_id").integerType().primaryKeyAuto()}; Utils.buildCreateTableSql turns an
 * array of them into the CREATE TABLE statement.
 */
public class Column {
    private final String name;
    private String type = "TEXT";
    private String constraint = "";
    private String defaultValue;

    private Column(String name) {
        this.name = name;
    }

    public static Column create(String name) {
        return new Column(name);
    }

    public Column integerType() {
        type = "INTEGER";
        return this;
    }

    public Column longType() {
        type = "LONG";
        return this;
    }

    public Column nvarcharType() {
        type = "NVARCHAR";
        return this;
    }

    public Column textType() {
        type = "TEXT";
        return this;
    }

    public Column primaryKey() {
        constraint = " PRIMARY KEY";
        return this;
    }

    public Column primaryKeyAuto() {
        constraint = " PRIMARY KEY AUTOINCREMENT";
        return this;
    }

    public Column notNull() {
        constraint += " NOT NULL";
        return this;
    }

    public Column defaultValue(int value) {
        defaultValue = String.valueOf(value);
        return this;
    }

    public Column defaultValue(String value) {
        defaultValue = "'" + value.replace("'", "''") + "'";
        return this;
    }

    /**
     * The column's part of a CREATE TABLE statement, such as {@code search_time LONG DEFAULT 0}.
     */
    String toSql() {
        StringBuilder sql = new StringBuilder(name).append(' ').append(type).append(constraint);
        if (defaultValue != null) {
            sql.append(" DEFAULT ").append(defaultValue);
        }
        return sql.toString();
    }
}
