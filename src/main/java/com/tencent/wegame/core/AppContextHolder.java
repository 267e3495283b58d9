/*
 * init stores the Application and getContext hands it back typed as a plain Context. A later init
 * call replaces the stored instance.
 */
package com.tencent.wegame.core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application so that code without a context of its own can reach it. Set once in
 * the application's onCreate; null before that.
 */
public final class AppContextHolder {
    private static Application application;

    private AppContextHolder() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
