package com.tencent.wegame.framework.common.utils;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context helpers.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    /**
     * Puts the base context behind a plain ContextWrapper, which forwards every call unchanged.
     * The application attaches this wrapper as its base context.
     */
    public static Context wrap(Context base) {
        return base == null ? null : new ContextWrapper(base);
    }
}
