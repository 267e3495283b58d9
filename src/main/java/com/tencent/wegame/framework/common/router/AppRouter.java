/*
 * Single router instance. open checks its input and passes the uri through JumpInterceptors.
 * openResolved then tells the route interceptor and the observers, and decides by scheme between
 * the web screen, an app page through RouteUtils, or a login prompt first. The result is true only
 * when a screen was started synchronously. It is false when an interceptor suspends and for an app
 * page waiting for login, even if the page opens later.
 */
package com.tencent.wegame.framework.common.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fire.gamer.R;
import com.tencent.wegame.core.WebViewActivity;
import com.tencent.wegame.core.route.RouteUtils;
import com.tencent.wegame.framework.common.jump.JumpInterceptors;
import com.tencent.wegame.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.business.SessionServiceProtocol;

import infra.platform.foundation.log.LogUtil;
import infra.platform.service.manager.ServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens app pages by uri. A uri {@code <app_page_scheme>://host?a=1&b=2} opens the app screen whose
 * manifest intent filter takes that scheme and host (see {@link RouteUtils}), with the query
 * parameters as string extras and the uri as data; with {@code confirm_login=1} a logged-out user
 * is asked to log in first and the page opens once logged in. Web links (http, https) open in the
 * web screen. The jump interceptors may first answer another uri to open (see {@link JumpInterceptors});
 * then the interceptor sees the uri, the observers are told, and the uri is opened.
 */
public final class AppRouter {
    private static final String TAG = "AppRouter";
    private static final AppRouter INSTANCE = new AppRouter();

    private final List<RouteObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a setInterceptor call on another thread is seen by the next open.
     */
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
        // No duplicate check: an observer added twice is told twice per route.
        observers.add(observer);
    }

    public void setInterceptor(RouteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public boolean openUrl(Activity activity, String uri) {
        return open(activity, uri);
    }

    /**
     * @return true when an activity was started for the uri (false also while it waits for login)
     */
    public boolean open(Context context, String uri) {
        // Null or empty input never reaches the interceptors or observers.
        if (context == null || TextUtils.isEmpty(uri)) {
            LogUtil.w(TAG, "nothing to open: " + uri);
            return false;
        }
        return JumpInterceptors.run(context, uri, url -> openResolved(context, url));
    }

    private boolean openResolved(Context context, String uri) {
        // Read once into a local so a concurrent setInterceptor cannot swap it between the null
        // check and the call.
        RouteInterceptor currentInterceptor = interceptor;
        if (currentInterceptor != null) {
            currentInterceptor.intercept(context, uri);
        }
        // Observers and the interceptor run before the scheme is checked, so they also see uris
        // that then fail to open.
        for (RouteObserver observer : observers) {
            observer.onRoute(context, uri);
        }

        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        // Web schemes match ignoring case and always count as opened.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebViewActivity.open(context, uri);
            return true;
        }
        // The app scheme must match the string resource exactly, case included; a uri with no
        // scheme ends here with false.
        if (scheme == null || !scheme.equals(context.getString(R.string.app_page_scheme))) {
            LogUtil.w(TAG, "unknown scheme: " + uri);
            return false;
        }
        // isHierarchical comes first because getQueryParameter throws on an opaque uri, one with
        // no // after the scheme. Only the exact value "1" asks for login.
        if (parsed.isHierarchical() && "1".equals(parsed.getQueryParameter("confirm_login"))
                && !ServiceManager.get(SessionServiceProtocol.class).isUserLoggedIn()) {
            LogUtil.i(TAG, "login first: " + uri);
            ServiceManager.get(LoginServiceProtocol.class).askToForceLogin(context, isLogined -> {
                // The page opens only when isLogined is true; otherwise the route is dropped.
                if (isLogined) {
                    RouteUtils.openUri(context, parsed);
                }
            });
            return false;
        }
        return RouteUtils.openUri(context, parsed);
    }
}
