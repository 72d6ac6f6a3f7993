package org.brilero.torch.marshall.cursor;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Moves one field between an entity and its column; a null field is stored as NULL and comes back
 * as null.
 */
public abstract class CursorMarshaller<TYPE> {

    private final String affinity;

    CursorMarshaller(String affinity) {
        this.affinity = affinity;
    }

    public String getAffinity() {
        return affinity;
    }

    public void marshall(ContentValues values, String column, TYPE value) {
        if (value == null) {
            values.putNull(column);
        } else {
            put(values, column, value);
        }
    }

    public TYPE unmarshall(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : get(cursor, index);
    }

    abstract void put(ContentValues values, String column, TYPE value);

    abstract TYPE get(Cursor cursor, int index);
}
