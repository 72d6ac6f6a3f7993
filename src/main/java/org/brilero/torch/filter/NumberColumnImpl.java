/*
 * Named numeric column; equalTo binds the number's decimal text.
 */
package org.brilero.torch.filter;

public class NumberColumnImpl<TYPE> extends ColumnImpl<TYPE> implements NumberColumn<TYPE> {

    public NumberColumnImpl(String name) {
        super(name);
    }
}
