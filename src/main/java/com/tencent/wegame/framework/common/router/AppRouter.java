package com.tencent.wegame.framework.common.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fire.gamer.R;
import com.tencent.wegame.core.route.RouteUtils;

import infra.platform.foundation.log.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens app pages by uri. A uri {@code <app_page_scheme>://host?a=1&b=2} opens the app screen whose
 * manifest intent filter takes that scheme and host (see {@link RouteUtils}), with the query
 * parameters as string extras and the uri as data. Web links (http, https) would open in a web
 * screen; the app has none, so they are not opened. The interceptor sees every uri first, then the
 * observers are told, then the uri is opened.
 */
public final class AppRouter {
    private static final String TAG = "AppRouter";
    private static final AppRouter INSTANCE = new AppRouter();

    private final List<RouteObserver> observers = new CopyOnWriteArrayList<>();
    private volatile RouteInterceptor interceptor;

    /** Sees each uri before it is opened. */
    public interface RouteInterceptor {
        void intercept(Context context, String uri);
    }

    private AppRouter() {
    }

    public static AppRouter getInstance() {
        return INSTANCE;
    }

    public void addObserver(RouteObserver observer) {
        observers.add(observer);
    }

    public void setInterceptor(RouteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public boolean openUrl(Activity activity, String uri) {
        return open(activity, uri);
    }

    /**
     * @return true when an activity was started for the uri
     */
    public boolean open(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            LogUtil.w(TAG, "nothing to open: " + uri);
            return false;
        }
        RouteInterceptor currentInterceptor = interceptor;
        if (currentInterceptor != null) {
            currentInterceptor.intercept(context, uri);
        }
        for (RouteObserver observer : observers) {
            observer.onRoute(context, uri);
        }

        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            LogUtil.w(TAG, "no web screen for " + uri);
            return false;
        }
        if (scheme == null || !scheme.equals(context.getString(R.string.app_page_scheme))) {
            LogUtil.w(TAG, "unknown scheme: " + uri);
            return false;
        }
        return RouteUtils.openUri(context, parsed);
    }
}
