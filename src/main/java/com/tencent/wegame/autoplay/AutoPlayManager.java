/*
 * Process-wide singleton that stores the auto-play provider in a volatile field and forwards the
 * log callback to AutoPlayLogger.
 */
package com.tencent.wegame.autoplay;

import com.tencent.wegame.autoplay.log.AutoPlayLogger;

/**
 * Auto-play of videos in lists: holds the provider that decides whether videos may start by
 * themselves, and the log callback of the feature.
 */
public final class AutoPlayManager {
    private static final String TAG = "AutoPlayManager";
    public static final AutoPlayManager instance = new AutoPlayManager();

    /**
     * Volatile so a provider set on one thread is seen by others.
     */
    private volatile AutoPlayProvider autoPlayProvider;

    /** Answers whether auto-play is allowed now. */
    public interface AutoPlayProvider {
        boolean isAutoPlayEnabled();
    }

    private AutoPlayManager() {
    }

    public void setLogCallback(AutoPlayLogger.LogCallback callback) {
        AutoPlayLogger.instance.setLogCallback(callback);
    }

    public void setAutoPlayProvider(AutoPlayProvider provider) {
        this.autoPlayProvider = provider;
        // Goes through AutoPlayLogger, so this line is dropped unless setLogCallback was called
        // first.
        AutoPlayLogger.instance.d(TAG, "auto-play provider set");
    }
}
