/*
 * Named Boolean column; all filtering comes from ColumnImpl.
 */
package org.brilero.torch.filter;

public class BooleanColumnImpl extends ColumnImpl<Boolean> implements BooleanColumn {

    public BooleanColumnImpl(String name) {
        super(name);
    }
}
