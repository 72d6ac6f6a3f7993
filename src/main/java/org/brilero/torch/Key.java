package org.brilero.torch;

/**
 * Identifies one stored entity: its type and its id.
 */
public final class Key<ENTITY> {

    public final Class<ENTITY> type;
    public final Long id;

    Key(Class<ENTITY> type, Long id) {
        this.type = type;
        this.id = id;
    }
}
