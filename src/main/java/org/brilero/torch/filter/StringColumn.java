/*
 * Column type for String fields, whose value is bound unchanged as the parameter.
 */
package org.brilero.torch.filter;

public interface StringColumn extends Column<String> {
}
