/*
 * Finds the calling process's name, first from the ActivityManager's running-process list and then
 * from the platform getter. An empty string is the last resort.
 */
package infra.platform.foundation.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Process helpers.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * The name of the current process (the package name in the app's main process), found among
     * the running processes by pid; on Android 9+ Application.getProcessName() is the fallback.
     * Returns "" when neither knows it.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matching is by this process's pid. An entry with a null name is skipped, so the
                // loop can still fall through to the fallback.
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        // Application.getProcessName exists only from API 28. On older devices a miss in the list
        // therefore ends in the empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        return "";
    }
}
