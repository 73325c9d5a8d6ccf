package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-report service's entry point, which can't be had here: it starts nothing.
 */
public class Fabric {
    /**
     * Starts no kits, unlike the real one.
     */
    public static void with(Context context, Object... kits) {
    }
}
