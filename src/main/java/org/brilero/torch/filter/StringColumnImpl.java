/*
 * Named String column; equalTo passes the string as its only argument.
 */
package org.brilero.torch.filter;

public class StringColumnImpl extends ColumnImpl<String> implements StringColumn {

    public StringColumnImpl(String name) {
        super(name);
    }
}
