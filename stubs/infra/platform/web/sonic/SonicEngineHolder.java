// Stand-in for the Sonic web acceleration engine (not the real SDK): holds the engine's client and config once initialised; it accelerates nothing.
package infra.platform.web.sonic;

import android.util.Log;

/**
 * The process-wide Sonic engine. It is ready once {@link #init} has run.
 */
public final class SonicEngineHolder {
    private static final String TAG = "SonicEngineHolder";
    private static SessionClient client;
    private static SonicConfig config;

    private SonicEngineHolder() {
    }

    public static synchronized boolean isReady() {
        return client != null;
    }

    public static synchronized void init(SessionClient sessionClient, SonicConfig sonicConfig) {
        if (sessionClient == null || sonicConfig == null) {
            throw new IllegalArgumentException("session client and config are required");
        }
        client = sessionClient;
        config = sonicConfig;
        Log.i(TAG, "engine ready with " + sessionClient.getClass().getName());
    }
}
