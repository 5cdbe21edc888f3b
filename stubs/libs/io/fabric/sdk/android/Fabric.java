package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric: starts no kit. */
public class Fabric {
    /**
     * Here with returns void; the real Fabric.with returns the Fabric instance it sets up.
     */
    public static void with(Context context, Object... kits) {
    }
}
