/*
 * Singleton that stores Booleans in an INTEGER column as 1 or 0 and reads any non-zero integer
 * back as true, so a stored 2 gives true; null handling stays in CursorMarshaller.
 */
package org.brilero.torch.marshall.cursor;

import android.content.ContentValues;
import android.database.Cursor;

public final class BooleanCursorMarshaller extends CursorMarshaller<Boolean> {

    private static final BooleanCursorMarshaller INSTANCE = new BooleanCursorMarshaller();

    private BooleanCursorMarshaller() {
        super("INTEGER");
    }

    public static BooleanCursorMarshaller getInstance() {
        return INSTANCE;
    }

    @Override
    void put(ContentValues values, String column, Boolean value) {
        values.put(column, value ? 1 : 0);
    }

    @Override
    Boolean get(Cursor cursor, int index) {
        return cursor.getInt(index) != 0;
    }
}
