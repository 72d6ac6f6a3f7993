/*
 * Collects a table name and column definitions, then renders and runs one CREATE TABLE IF NOT
 * EXISTS statement, logging it through Settings first, so an existing table is left untouched.
 */
package org.brilero.torch.sql.statement;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.brilero.torch.Settings;
import org.brilero.torch.sql.ColumnDef;

/**
 * Creates a table with the given columns when it does not exist yet.
 */
public class CreateTable {

    private String tableName;
    private final List<ColumnDef> columnDefs = new ArrayList<ColumnDef>();

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void addColumnDef(ColumnDef columnDef) {
        columnDefs.add(columnDef);
    }

    public void run(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < columnDefs.size(); i++) {
            // A comma precedes every definition but the first: two columns give "CREATE TABLE IF
            // NOT EXISTS t (a TEXT, b INTEGER)"; at least one definition is needed for valid SQL.
            sql.append(i == 0 ? "" : ", ").append(columnDefs.get(i).toSql());
        }
        String statement = sql.append(')').toString();
        Settings.log(statement);
        db.execSQL(statement);
    }
}
