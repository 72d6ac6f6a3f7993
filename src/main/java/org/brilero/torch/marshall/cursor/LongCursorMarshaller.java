/*
 * Singleton for Long fields in an INTEGER column, read with getLong so values beyond the int
 * range, such as 5000000000, keep all their digits; nulls are handled by CursorMarshaller.
 */
package org.brilero.torch.marshall.cursor;

import android.content.ContentValues;
import android.database.Cursor;

public final class LongCursorMarshaller extends CursorMarshaller<Long> {

    private static final LongCursorMarshaller INSTANCE = new LongCursorMarshaller();

    private LongCursorMarshaller() {
        super("INTEGER");
    }

    public static LongCursorMarshaller getInstance() {
        return INSTANCE;
    }

    @Override
    void put(ContentValues values, String column, Long value) {
        values.put(column, value);
    }

    @Override
    Long get(Cursor cursor, int index) {
        return cursor.getLong(index);
    }
}
