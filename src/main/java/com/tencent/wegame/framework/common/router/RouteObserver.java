package com.tencent.wegame.framework.common.router;

import android.content.Context;

/**
 * Told every uri that {@link AppRouter} is asked to open.
 */
public interface RouteObserver {
    void onRoute(Context context, String uri);
}
