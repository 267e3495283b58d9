// Stand-in for the Sonic web acceleration engine (not the real SDK): the base of the app's session client that the engine is initialised with.
package infra.platform.web.sonic;

import android.content.Context;

/**
 * The app side of the Sonic engine; the app subclasses it and passes one to
 * {@link SonicEngineHolder#init(SessionClient, SonicConfig)}.
 */
public abstract class SessionClient {
    private final Context context;

    protected SessionClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
