/*
 * Singleton for String fields in a TEXT column; unmarshall returns null for NULL before get runs,
 * so getString here reads only stored text, the empty string included.
 */
package org.brilero.torch.marshall.cursor;

import android.content.ContentValues;
import android.database.Cursor;

public final class StringCursorMarshaller extends CursorMarshaller<String> {

    private static final StringCursorMarshaller INSTANCE = new StringCursorMarshaller();

    private StringCursorMarshaller() {
        super("TEXT");
    }

    public static StringCursorMarshaller getInstance() {
        return INSTANCE;
    }

    @Override
    void put(ContentValues values, String column, String value) {
        values.put(column, value);
    }

    @Override
    String get(Cursor cursor, int index) {
        return cursor.getString(index);
    }
}
