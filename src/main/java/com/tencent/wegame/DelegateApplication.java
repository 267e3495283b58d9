/*
 * Records the start times in the constructor, then in attachBaseContext attaches its own context
 * and builds the delegate. The delegate therefore exists before onCreate and every later callback.
 * Each lifecycle override runs the Application's own callback, then forwards to the delegate.
 * Android creates the Application through a no-argument constructor, so a subclass supplies the
 * class name and the flag.
 */
package com.tencent.wegame;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

/**
 * An Application that hands its lifecycle to an {@link BaseApplicationLike}. The delegate class is
 * named in the constructor and created by reflection when the base context is attached; it must
 * have the constructor (Application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
 * long startElapsedTime, long startMillisTime, Intent resultIntent).
 */
public class DelegateApplication extends Application {
    private final String applicationLikeClassName;
    private final boolean tinkerLoadVerifyFlag;
    private final long startElapsedTime;
    private final long startMillisTime;
    private BaseApplicationLike applicationLike;

    public DelegateApplication(String applicationLikeClassName, boolean tinkerLoadVerifyFlag) {
        this.applicationLikeClassName = applicationLikeClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        // elapsedRealtime counts from boot and ignores wall-clock changes; currentTimeMillis is
        // wall time.
        this.startElapsedTime = SystemClock.elapsedRealtime();
        this.startMillisTime = System.currentTimeMillis();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the delegate's constructor and hook can already use this Application
        // as a Context.
        super.attachBaseContext(base);
        applicationLike = createApplicationLike();
        applicationLike.onBaseContextAttached(base);
    }

    private BaseApplicationLike createApplicationLike() {
        try {
            // Loads the class with this class's loader and runs its static initialisers now.
            Class<?> clazz = Class.forName(applicationLikeClassName, true, DelegateApplication.class.getClassLoader());
            // No patch framework runs here: the flags are 0 and there is no patch result intent.
            return (BaseApplicationLike) clazz
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, 0, tinkerLoadVerifyFlag, startElapsedTime, startMillisTime, null);
        } catch (ReflectiveOperationException e) {
            // Covers a missing class, a missing constructor and a constructor that throws;
            // start-up cannot continue without a delegate.
            throw new IllegalStateException("cannot create " + applicationLikeClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}
