/*
 * Builds a SQLite CREATE TABLE statement by appending to one buffer through chained calls: start
 * comes first and opens the table with an autoincrement _id key, then any number of addColumn and
 * addUniqueConstraint calls, then end before toString. For example start("t").addColumn("name",
 * "TEXT").end() gives "CREATE TABLE IF NOT EXISTS t ( _id INTEGER PRIMARY KEY AUTOINCREMENT , name
 * TEXT )".
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.provider.BaseColumns;

public class SQLCreateMaker {

    private StringBuffer buffer = null;

    public SQLCreateMaker() {
        buffer = new StringBuffer();
    }

    public SQLCreateMaker start(String tableName) {
        buffer.append("CREATE TABLE IF NOT EXISTS ");
        buffer.append(tableName);
        buffer.append(" ( ");
        buffer.append(BaseColumns._ID);
        buffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT ");
        return this;
    }

    public SQLCreateMaker addColumn(String columnName, String dataType) {
        buffer.append(", ");
        buffer.append(columnName);
        buffer.append(" ");
        buffer.append(dataType);
        return this;
    }

    public SQLCreateMaker addUniqueConstraint(String... columnNames) {
        buffer.append(", UNIQUE(");
        int counter = 0;
        final int numberOfColumnsAdded = columnNames.length;
        // The counter leaves out the separator after the last name, so ("a", "b") gives UNIQUE(a,
        // b).
        for(String columnName : columnNames){
            buffer.append(columnName);
            counter++;
            if(counter != numberOfColumnsAdded) {
                buffer.append(", ");
            }
        }
        buffer.append(") ");
        return this;
    }


    public SQLCreateMaker end() {
        buffer.append(" )");
        return this;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

}
