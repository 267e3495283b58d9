// Stand-in for the Tencent MTA stat SDK (not the real SDK): logs each custom event instead of sending it.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Custom event statistics.
 */
public final class StatService {
    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomKVEvent " + eventId + " " + (properties == null ? "{}" : properties));
    }
}
