/*
 * Base for column constraints that render themselves as SQL; PrimaryKey renders "PRIMARY KEY" and
 * adds AUTOINCREMENT only after setAutoIncrement(true), as the flag starts false.
 */
package org.brilero.torch.sql.constraint;

public abstract class ColumnConstraint {

    public abstract String toSql();

    public static class PrimaryKey extends ColumnConstraint {

        private boolean autoIncrement;
        private String columnName;

        public void setAutoIncrement(boolean autoIncrement) {
            this.autoIncrement = autoIncrement;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        @Override
        public String toSql() {
            return autoIncrement ? "PRIMARY KEY AUTOINCREMENT" : "PRIMARY KEY";
        }
    }
}
