/*
 * Singleton moving Integer fields to and from an INTEGER column through ContentValues and
 * Cursor.getInt; CursorMarshaller's marshall and unmarshall handle null, so put and get see only
 * real values.
 */
package org.brilero.torch.marshall.cursor;

import android.content.ContentValues;
import android.database.Cursor;

public final class IntegerCursorMarshaller extends CursorMarshaller<Integer> {

    private static final IntegerCursorMarshaller INSTANCE = new IntegerCursorMarshaller();

    private IntegerCursorMarshaller() {
        super("INTEGER");
    }

    public static IntegerCursorMarshaller getInstance() {
        return INSTANCE;
    }

    @Override
    void put(ContentValues values, String column, Integer value) {
        values.put(column, value);
    }

    @Override
    Integer get(Cursor cursor, int index) {
        return cursor.getInt(index);
    }
}
