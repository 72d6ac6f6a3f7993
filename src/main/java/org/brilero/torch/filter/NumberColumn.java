/*
 * Column type for numeric fields, such as the id column EntityMetadata returns.
 */
package org.brilero.torch.filter;

public interface NumberColumn<TYPE> extends Column<TYPE> {
}
