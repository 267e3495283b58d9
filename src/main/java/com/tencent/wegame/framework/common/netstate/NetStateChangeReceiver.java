/*
 * Logs connectivity changes through one receiver held in a static field. register and unregister
 * are synchronized on the class, so the field and the registration stay in step.
 */
package com.tencent.wegame.framework.common.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import infra.platform.foundation.log.LogUtil;

/**
 * Receives the system's connectivity changes and logs whether the device is online and on which
 * network type. One receiver per process: {@link #register} adds it, {@link #unregister} removes it.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetStateChangeReceiver";
    private static NetStateChangeReceiver registered;

    @SuppressWarnings("deprecation")
    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        registered = new NetStateChangeReceiver();
        // Registered on the context as given, so unregister must be given the same context. The
        // connectivity broadcast is sticky, so the current state is logged right after
        // registering.
        context.registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister(Context context) {
        if (registered == null) {
            return;
        }
        context.unregisterReceiver(registered);
        // Cleared so that a later register call registers afresh.
        registered = null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both log as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            LogUtil.i(TAG, "network connected: " + info.getTypeName());
        } else {
            LogUtil.i(TAG, "network disconnected");
        }
    }
}
