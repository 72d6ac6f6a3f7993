/*
 * Contract for an entity list with indexed access plus loadIfNeeded and loadAll.
 */
package org.brilero.torch.util;

public interface LazyArrayList<ENTITY> {

    ENTITY get(int index);

    ENTITY set(int index, ENTITY element);

    boolean contains(Object element);

    ENTITY loadIfNeeded(int index);

    void loadAll();
}
