/*
 * Checked exception that carries only a message.
 */
package org.brilero.torch.util;

public class MigrationException extends Exception {

    public MigrationException(String message) {
        super(message);
    }
}
