/*
 * Holds the last Torch made by with: each call opens torch.db in private mode and replaces it with
 * a fresh Torch whose registry is empty, and torch returns null before any call.
 */
package org.brilero.torch;

import android.content.Context;

/**
 * Opens the database and serves the one opened.
 */
public final class TorchService {

    private static final String DATABASE_NAME = "torch.db";

    private static Torch torch;

    private TorchService() {
    }

    public static Torch with(Context context) {
        torch = new Torch(context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null));
        return torch;
    }

    public static Torch torch() {
        return torch;
    }
}
