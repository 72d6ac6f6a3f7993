/*
 * Public way to build a Key, whose constructor is package-private.
 */
package org.brilero.torch;

public final class KeyFactory {

    private KeyFactory() {
    }

    public static <ENTITY> Key<ENTITY> create(Class<ENTITY> type, Long id) {
        return new Key<ENTITY>(type, id);
    }
}
