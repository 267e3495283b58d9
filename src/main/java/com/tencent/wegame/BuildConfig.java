package com.tencent.wegame;

/**
 * Build constants of the app (what the Android build would generate).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    /** Whether feature modules ship as separate app-bundle (AAB) parts; this build has none. */
    public static final boolean isAabEnable = false;

    private BuildConfig() {
    }
}
