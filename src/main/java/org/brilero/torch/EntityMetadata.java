/*
 * Describes one entity type to Torch: register calls createTable and keys its registry by
 * getEntityClass, loads select getColumns from getTableName and build each row with
 * createFromCursor, saves write toContentValues and then setEntityId, and deletes match
 * getIdColumn against getEntityId.
 */
package org.brilero.torch;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.brilero.torch.annotation.Entity;
import org.brilero.torch.filter.NumberColumn;
import org.brilero.torch.util.MigrationAssistant;

/**
 * Everything the storage layer needs to know about one entity type and its table.
 */
public interface EntityMetadata<ENTITY> {

    void createTable(SQLiteDatabase db);

    ENTITY createFromCursor(Cursor cursor) throws Exception;

    ContentValues toContentValues(ENTITY entity) throws Exception;

    void migrate(MigrationAssistant<ENTITY> assistant, String oldVersion, String newVersion) throws Exception;

    NumberColumn<Long> getIdColumn();

    String[] getColumns();

    String getTableName();

    String getVersion();

    Entity.MigrationType getMigrationType();

    Long getEntityId(ENTITY entity);

    void setEntityId(ENTITY entity, Long id);

    Class<ENTITY> getEntityClass();

    Key<ENTITY> createKey(ENTITY entity);
}
