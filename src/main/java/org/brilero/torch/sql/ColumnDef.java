/*
 * Mutable builder for one column definition, filled through its setters and rendered by toSql for
 * CreateTable.
 */
package org.brilero.torch.sql;

import java.util.ArrayList;
import java.util.List;

import org.brilero.torch.sql.constraint.ColumnConstraint;

/**
 * One column of a CREATE TABLE statement: its name, type affinity and constraints.
 */
public class ColumnDef {

    private String name;
    private String typeAffinity;
    private final List<ColumnConstraint> constraints = new ArrayList<ColumnConstraint>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeAffinity(String typeAffinity) {
        this.typeAffinity = typeAffinity;
    }

    public void addColumnConstraint(ColumnConstraint constraint) {
        constraints.add(constraint);
    }

    public String toSql() {
        // The name must be set first, since new StringBuilder(null) throws NullPointerException;
        // name id, affinity INTEGER and an auto-increment PrimaryKey give "id INTEGER PRIMARY KEY
        // AUTOINCREMENT".
        StringBuilder sql = new StringBuilder(name).append(' ').append(typeAffinity);
        // Constraints follow in the order they were added.
        for (ColumnConstraint constraint : constraints) {
            sql.append(' ').append(constraint.toSql());
        }
        return sql.toString();
    }
}
