// Stand-in for the Beacon event SDK (not the real SDK): keeps the app key and settings and logs them; it sends nothing.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

/**
 * Beacon user-action reporting: set the app key, then initialise.
 */
public final class UserAction {
    private static final String TAG = "UserAction";
    private static String appKey;
    private static boolean initialized;
    private static boolean pagePathEnabled = true;

    private UserAction() {
    }

    public static void setAppkey(String key) {
        appKey = key;
    }

    /** Initialises with the key set before; returns whether it is initialised. */
    public static boolean initUserAction(Context context) {
        initialized = context != null;
        Log.i(TAG, "initUserAction appKey=" + appKey + " initialized=" + initialized);
        return initialized;
    }

    public static void enablePagePath(boolean enabled) {
        pagePathEnabled = enabled;
        Log.d(TAG, "enablePagePath " + pagePathEnabled);
    }
}
