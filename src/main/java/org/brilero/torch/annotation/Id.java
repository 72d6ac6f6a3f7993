package org.brilero.torch.annotation;

/**
 * Marks the Long field that holds an entity's id.
 */
public @interface Id {
}
