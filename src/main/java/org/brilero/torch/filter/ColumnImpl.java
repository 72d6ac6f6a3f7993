/*
 * For a column named n, equalTo(7) gives selection "n = ?" with argument "7"; a null value becomes
 * the text "null" through String.valueOf.
 */
package org.brilero.torch.filter;

public class ColumnImpl<TYPE> implements Column<TYPE> {

    private final String name;

    public ColumnImpl(String name) {
        this.name = name;
    }

    @Override
    public EntityFilter equalTo(TYPE value) {
        // Booleans are stored as 1 and 0.
        Object argument = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
        return new EntityFilter(name + " = ?", String.valueOf(argument));
    }
}
