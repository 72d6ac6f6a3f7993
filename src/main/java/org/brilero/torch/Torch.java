/*
 * Keeps a registry from entity class to its EntityMetadata over one open SQLiteDatabase and hands
 * out small builders for loading, saving and deleting. Each type must be registered first, because
 * every operation looks up its metadata by exact class. Loads build a SELECT from the metadata's
 * columns and table plus an optional filter whose values are bound as parameters; saves insert
 * with REPLACE on conflict and write the row id back; deletes match the entity's id column.
 */
package org.brilero.torch;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brilero.torch.filter.EntityFilter;

/**
 * Loads, saves and deletes the entities of the registered types in one SQLite database.
 */
public class Torch {

    private final SQLiteDatabase database;
    /**
     * Keyed by getEntityClass; registering a class again replaces its entry.
     */
    private final Map<Class<?>, EntityMetadata<?>> entities = new HashMap<Class<?>, EntityMetadata<?>>();

    Torch(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Creates the entity's table when it does not exist yet.
     */
    public <ENTITY> Torch register(EntityMetadata<ENTITY> metadata) {
        // Runs before the entry is added, so a createTable that throws leaves the type
        // unregistered.
        metadata.createTable(database);
        entities.put(metadata.getEntityClass(), metadata);
        return this;
    }

    public Load load() {
        return new Load();
    }

    public Save save() {
        return new Save();
    }

    public Delete delete() {
        return new Delete();
    }

    @SuppressWarnings("unchecked")
    private <ENTITY> EntityMetadata<ENTITY> metadata(Class<?> type) {
        // Returns null for a class that was never registered, so callers must register it first.
        return (EntityMetadata<ENTITY>) entities.get(type);
    }

    public class Load {

        public <ENTITY> Query<ENTITY> type(Class<ENTITY> type) {
            return new Query<ENTITY>(Torch.this.<ENTITY>metadata(type));
        }
    }

    /**
     * The entities of one type, narrowed by an optional filter; iterating it loads them.
     */
    public class Query<ENTITY> implements Iterable<ENTITY> {

        private final EntityMetadata<ENTITY> metadata;
        /**
         * Only the last filter set applies; null selects all rows.
         */
        private EntityFilter filter;

        Query(EntityMetadata<ENTITY> metadata) {
            this.metadata = metadata;
        }

        public Query<ENTITY> filter(EntityFilter filter) {
            this.filter = filter;
            return this;
        }

        public List<ENTITY> list() {
            // For example, columns [id, name] and table T give "SELECT id, name FROM T".
            String sql = "SELECT " + TextUtils.join(", ", metadata.getColumns()) + " FROM " + metadata.getTableName();
            String[] arguments = new String[0];
            if (filter != null) {
                sql += " WHERE " + filter.selection;
                arguments = filter.arguments;
            }
            Settings.log(sql, (Object[]) arguments);
            List<ENTITY> result = new ArrayList<ENTITY>();
            Cursor cursor = database.rawQuery(sql, arguments);
            try {
                while (cursor.moveToNext()) {
                    result.add(metadata.createFromCursor(cursor));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                // Closed in finally, so the cursor is released even when createFromCursor throws;
                // that exception is rethrown as IllegalStateException.
                cursor.close();
            }
            return result;
        }

        /**
         * The first match, or null when there is none.
         */
        public ENTITY single() {
            // Loads every match and keeps the first; with no ORDER BY, SQLite decides which row
            // that is.
            List<ENTITY> result = list();
            return result.isEmpty() ? null : result.get(0);
        }

        @Override
        public Iterator<ENTITY> iterator() {
            // Each iteration runs the query anew and walks a finished list, so deleting entities
            // while iterating does not disturb it.
            return list().iterator();
        }
    }

    public class Save {

        /**
         * Inserts the entity and sets its new id; an entity that has an id overwrites its row.
         */
        public <ENTITY> void entity(ENTITY entity) {
            // Looked up by the entity's exact runtime class.
            EntityMetadata<ENTITY> metadata = metadata(entity.getClass());
            ContentValues values;
            try {
                values = metadata.toContentValues(entity);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Settings.log("INSERT OR REPLACE INTO " + metadata.getTableName(), values);
            // With CONFLICT_REPLACE, a row clashing on the primary key or another unique column is
            // deleted before the insert, which is how an entity with an id overwrites its row; the
            // returned row id, -1 on error, becomes the entity's id.
            long id = database.insertWithOnConflict(metadata.getTableName(), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            metadata.setEntityId(entity, id);
        }

        public <ENTITY> void entities(Iterable<ENTITY> entities) {
            for (ENTITY entity : entities) {
                entity(entity);
            }
        }
    }

    public class Delete {

        public <ENTITY> void entity(ENTITY entity) {
            EntityMetadata<ENTITY> metadata = metadata(entity.getClass());
            // The id goes through the column's equalTo, so it is bound as the parameter of a
            // "column = ?" selection.
            EntityFilter byId = metadata.getIdColumn().equalTo(metadata.getEntityId(entity));
            Settings.log("DELETE FROM " + metadata.getTableName() + " WHERE " + byId.selection,
                    (Object[]) byId.arguments);
            database.delete(metadata.getTableName(), byId.selection, byId.arguments);
        }

        public <ENTITY> void entities(Iterable<ENTITY> entities) {
            // One DELETE per entity, in the iterable's order.
            for (ENTITY entity : entities) {
                entity(entity);
            }
        }
    }
}
