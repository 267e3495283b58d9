/*
 * Subclasses override the hooks they need. DelegateApplication calls onBaseContextAttached once
 * during attach, before onCreate, and forwards each other callback right after the Application's
 * own handling.
 */
package com.tencent.wegame;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of the application delegates that {@link DelegateApplication} creates. It holds the real
 * Application; the lifecycle methods do nothing here and are overridden by the delegate.
 */
public class BaseApplicationLike {
    /**
     * The DelegateApplication that created this object; subclasses reach context and resources
     * through getApplication.
     */
    private final Application application;

    /**
     * The patch flags, start times and result intent are part of the constructor contract that
     * DelegateApplication calls; this base keeps only the application.
     */
    public BaseApplicationLike(Application application,
                               int tinkerFlags,
                               boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime,
                               long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * By this call the Application's own base context is already attached, so getApplication can
     * resolve resources here.
     */
    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    /**
     * level is passed through unchanged from Application.onTrimMemory.
     */
    public void onTrimMemory(int level) {
    }

    public void onLowMemory() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
