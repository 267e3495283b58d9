// Stand-in for RxActivityResult (not the real library): remembers the Application it was registered with; no activity results are requested in this build.
package rx_activity_result2;

import android.app.Application;
import android.util.Log;

/**
 * Activity-result helper: {@link #register(Application)} is called once from the Application.
 */
public final class RxActivityResult {
    private static Application application;

    private RxActivityResult() {
    }

    public static synchronized void register(Application app) {
        // Only keeps app, whereas the library starts tracking its activities here.
        application = app;
        Log.d("RxActivityResult", "registered " + app);
    }
}
