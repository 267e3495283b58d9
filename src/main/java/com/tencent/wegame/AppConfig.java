/*
 * Both flags are read once, when the class initialises. Boolean.getBoolean accepts "true" in any
 * letter case, and later property changes have no effect.
 */
package com.tencent.wegame;

/**
 * Build switches of the app. Both are off unless the JVM is started with the system property
 * {@code app.useRn=true} (React Native delegate) or {@code app.debug=true} (debug tools).
 */
public final class AppConfig {
    public static final boolean useRn = Boolean.getBoolean("app.useRn");
    public static final boolean debug = Boolean.getBoolean("app.debug");

    private AppConfig() {
    }
}
