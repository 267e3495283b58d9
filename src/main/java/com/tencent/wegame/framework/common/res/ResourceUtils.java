/*
 * Static holder for one Context that init stores and every getter reads. init must run before any
 * resource read, because getContext throws until then.
 */
package com.tencent.wegame.framework.common.res;

import android.content.Context;

/**
 * Reads app resources through the context given to {@link #init}, for code that has no context
 * at hand.
 */
public final class ResourceUtils {
    private static Context context;

    private ResourceUtils() {
    }

    public static void init(Context ctx) {
        // Stored as given; a later init replaces it.
        context = ctx;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("ResourceUtils.init has not been called");
        }
        return context;
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}
