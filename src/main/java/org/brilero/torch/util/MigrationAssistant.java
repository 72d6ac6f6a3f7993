/*
 * Table check, create, drop and drop-then-create operations passed to an entity's migrate method.
 */
package org.brilero.torch.util;

public interface MigrationAssistant<ENTITY> {

    boolean tableExists();

    void createTable();

    void dropTable();

    void dropCreateTable();
}
