/*
 * Keeps an ordered table of feature names to initializer class names. When init is called with
 * bundles enabled, it creates each class by reflection and passes the context to its init.
 * Failures are logged per entry and the loop moves on. Both public methods lock the singleton, so
 * a register from another thread waits while init runs.
 */
package com.tencent.wegame.appbundle.initcialize;

import android.content.Context;

import infra.platform.foundation.log.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts app-bundle features: each registered feature name maps to the class name of its
 * initializer, which is created by reflection when bundles are enabled. Initializers not in the
 * build are skipped.
 */
public final class AppBundleInitializer {
    private static final String TAG = "AppBundleInitializer";
    private static final AppBundleInitializer INSTANCE = new AppBundleInitializer();

    /**
     * Insertion-ordered, so features start in registration order; registering a known name again
     * replaces its class name but keeps its place.
     */
    private final Map<String, String> initializers = new LinkedHashMap<>();

    /** Implemented by a feature's initializer class; it needs a public no-argument constructor. */
    public interface FeatureInitializer {
        void init(Context context);
    }

    private AppBundleInitializer() {
    }

    public static AppBundleInitializer getInstance() {
        return INSTANCE;
    }

    /** Adds feature name -> initializer class name entries. */
    public synchronized void register(Map<String, String> featureInitializers) {
        initializers.putAll(featureInitializers);
    }

    public synchronized void init(Context context, boolean enabled) {
        if (!enabled) {
            LogUtil.i(TAG, "app bundles disabled, features not initialised: " + initializers.keySet());
            return;
        }
        for (Map.Entry<String, String> entry : initializers.entrySet()) {
            try {
                // Needs an accessible no-argument constructor; a missing one or a throwing
                // constructor lands in the ReflectiveOperationException branch below.
                Object initializer = Class.forName(entry.getValue()).getDeclaredConstructor().newInstance();
                // A runtime exception thrown by a feature's own init is not caught here and ends
                // the loop.
                if (initializer instanceof FeatureInitializer) {
                    ((FeatureInitializer) initializer).init(context);
                    LogUtil.i(TAG, "feature initialised: " + entry.getKey());
                } else {
                    LogUtil.w(TAG, entry.getValue() + " is not a FeatureInitializer");
                }
            } catch (ClassNotFoundException e) {
                LogUtil.i(TAG, "feature absent: " + entry.getKey() + " (" + entry.getValue() + ")");
            } catch (ReflectiveOperationException e) {
                LogUtil.e(TAG, "feature " + entry.getKey() + " not initialised: " + e);
            }
        }
    }
}
