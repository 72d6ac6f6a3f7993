/*
 * Process-wide logging switches, read by log, which Torch and CreateTable call before they run
 * SQL.
 */
package org.brilero.torch;

import android.util.Log;

import java.util.Arrays;

/**
 * Switches for logging each SQL statement, and its arguments, that the storage layer runs.
 */
public final class Settings {

    private static final String TAG = "Torch";

    /**
     * Both start false and, in this class, can only be turned on.
     */
    private static boolean queryLogging;
    private static boolean queryArgumentsLogging;

    private Settings() {
    }

    public static void enableQueryLogging() {
        queryLogging = true;
    }

    public static void enableQueryArgumentsLogging() {
        queryArgumentsLogging = true;
    }

    public static void log(String statement, Object... arguments) {
        if (queryLogging) {
            Log.d(TAG, statement);
        }
        // Checked apart from queryLogging, so arguments can be logged without their statement; an
        // empty array logs nothing, and log("X", "7") logs "Arguments: [7]".
        if (queryArgumentsLogging && arguments.length > 0) {
            Log.d(TAG, "Arguments: " + Arrays.toString(arguments));
        }
    }
}
