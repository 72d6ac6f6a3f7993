package org.brilero.torch.filter;

/**
 * A column of an entity's table, used to build a filter for a load.
 */
public interface Column<TYPE> {

    EntityFilter equalTo(TYPE value);
}
