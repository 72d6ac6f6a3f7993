/*
 * Column type for Boolean fields; equalTo binds true as 1 and false as 0.
 */
package org.brilero.torch.filter;

public interface BooleanColumn extends Column<Boolean> {
}
