/*
 * Keeps one receiver registered on the application context for package added, replaced and removed
 * broadcasts, and fans each broadcast out to a process-wide listener list. Listeners can be added
 * before or after register, but register must run for any of them to be called. The list is
 * copy-on-write, so a listener may add or remove listeners, itself included, during a delivery
 * without disturbing it.
 */
package com.tencent.wegame.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import infra.platform.foundation.log.LogUtil;

/**
 * Receives the system's package broadcasts (added, replaced, removed), logs the package and
 * passes each broadcast to the {@link InstallListener}s added. Registered once per application
 * by {@link #register}.
 */
public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";
    /**
     * registered and registeredWith are read and written only inside the synchronized register.
     */
    private static InstallReceiver registered;
    private static Context registeredWith;
    private static final List<InstallListener> listeners = new CopyOnWriteArrayList<>();

    /** Hears the package broadcasts. */
    public interface InstallListener {
        void onPackageAdded(Intent intent);

        void onPackageReplaced(Intent intent);

        void onPackageRemoved(Intent intent);
    }

    /**
     * Adding the same listener twice keeps one entry, so it is called once per broadcast.
     */
    public static void addListener(InstallListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(InstallListener listener) {
        listeners.remove(listener);
    }

    public static synchronized void register(Context context) {
        // Using the application context keeps the registration alive past the screen that called
        // register, and it makes repeat calls from different screens compare equal.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (registered != null && registeredWith == app) {
            return;
        }
        registeredWith = app;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry data of the form package:<name>; without the package scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        registered = new InstallReceiver();
        app.registerReceiver(registered, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getSchemeSpecificPart gives the package name from that data. It is only logged;
        // listeners read the Intent themselves. On an app update Android also sends removed and
        // added broadcasts with EXTRA_REPLACING set, so one update reaches listeners more than
        // once.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        LogUtil.i(TAG, intent.getAction() + ": " + packageName);
        for (InstallListener listener : listeners) {
            // Actions other than the three registered ones call no listener.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                listener.onPackageAdded(intent);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                listener.onPackageReplaced(intent);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                listener.onPackageRemoved(intent);
            }
        }
    }
}
