/*
 * Non-instantiable entry point that guards start-up work with an atomic flag. Repeated or
 * concurrent init calls therefore run Fresco initialization at most once per process.
 */
package com.tencent.wegame.startup.task;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import infra.platform.foundation.log.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the start-up tasks once per process; later calls do nothing. The task here is the image
 * pipeline (Fresco), whose memory caches the application clears when memory runs low.
 */
public final class StartupInitializer {
    private static final String TAG = "StartupInitializer";
    private static final AtomicBoolean started = new AtomicBoolean(false);

    private StartupInitializer() {
    }

    public static void init(Context context) {
        // compareAndSet flips the flag only for the first caller; later or racing callers see it
        // already set and return.
        if (!started.compareAndSet(false, true)) {
            LogUtil.d(TAG, "startup tasks already run");
            return;
        }
        // The flag is already set here, so a later init does not repeat this step.
        Fresco.initialize(context);
        LogUtil.i(TAG, "startup tasks run for " + context.getPackageName() + " at " + System.currentTimeMillis());
    }
}
