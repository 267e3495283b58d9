package com.tencent.wegame.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import infra.platform.foundation.log.LogUtil;

/**
 * Receives the system's package broadcasts (added, replaced, removed) and logs the package.
 * Registered once per process by {@link #register}.
 */
public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";
    private static InstallReceiver registered;

    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registered = new InstallReceiver();
        context.registerReceiver(registered, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        LogUtil.i(TAG, intent.getAction() + ": " + packageName);
    }
}
