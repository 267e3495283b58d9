// Stand-in for MMKV (not the real SDK): a key-value store kept in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Key-value storage. {@link #initialize(Context)} must run before {@link #defaultMMKV()}, as with
 * the real MMKV, which throws otherwise.
 */
public final class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Initialises the store and returns its root directory (files/mmkv). */
    public static String initialize(Context context) {
        synchronized (MMKV.class) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultInstance = null;
        }
        // This directory is created and returned, but it stays empty. The stub keeps its data in
        // the SharedPreferences file mmkv.default, whereas MMKV stores its data in this directory.
        File root = new File(appContext.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /** The value stored under {@code key} as text, or null when nothing is stored there. */
    public String decodeString(String key) {
        Object value = prefs.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Stores a boolean (MMKV is also a SharedPreferences editor); written at once. */
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        // MMKV's putBoolean returns the MMKV itself, while this returns a separate
        // SharedPreferences editor. Further puts on that editor are written only when it is
        // applied again.
        SharedPreferences.Editor editor = prefs.edit().putBoolean(key, value);
        editor.apply();
        return editor;
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }
}
