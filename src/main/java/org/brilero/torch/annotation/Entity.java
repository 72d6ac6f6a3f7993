package org.brilero.torch.annotation;

/**
 * Marks a class that is stored in its own table.
 */
public @interface Entity {

    enum MigrationType {
        MIGRATE
    }
}
