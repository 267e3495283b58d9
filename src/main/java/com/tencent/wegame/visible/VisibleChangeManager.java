/*
 * Counts started activities through Application lifecycle callbacks and reports only when that
 * count leaves or returns to zero. The listener object is built by reflection when the first
 * change is dispatched, and it is rebuilt after the class is replaced. Registration happens at
 * most once, on the first setter call that finds an Application; until then nothing is counted.
 */
package com.tencent.wegame.visible;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.wegame.core.AppContextHolder;

import infra.platform.foundation.log.LogUtil;

/**
 * Tells a listener when the app becomes visible (its first activity starts) or invisible (its
 * last activity stops). The listener is given as a class with a public no-argument constructor,
 * created on the first change. Needs {@link AppContextHolder} to hold the Application.
 */
public final class VisibleChangeManager {
    private static final String TAG = "VisibleChangeManager";

    /**
     * All four fields are static. Every field except the counter is read and written under the
     * class lock; only the lifecycle callbacks touch the counter.
     */
    private static Class<? extends VisibleChangeListener> listenerClazz;
    private static VisibleChangeListener listener;
    private static boolean callbacksRegistered;
    private static int startedActivities;

    public interface VisibleChangeListener {
        void onVisibleChanged(boolean visible);
    }

    private VisibleChangeManager() {
    }

    public static synchronized void setVisibleChangeListenerClazz(Class<? extends VisibleChangeListener> clazz) {
        listenerClazz = clazz;
        // Dropping the old instance makes the next dispatch build a new one from the new class.
        listener = null;
        if (callbacksRegistered) {
            return;
        }
        Context context = AppContextHolder.getContext();
        // Without an Application nothing is registered and the flag stays false, so a later call
        // tries again.
        if (!(context instanceof Application)) {
            LogUtil.w(TAG, "no Application held yet, visibility not tracked");
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new ActivityCounter());
        callbacksRegistered = true;
    }

    private static synchronized void dispatch(boolean visible) {
        if (listenerClazz == null) {
            return;
        }
        if (listener == null) {
            // A failed creation leaves listener null, so each later change tries to create it
            // again.
            try {
                listener = listenerClazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                LogUtil.e(TAG, "cannot create " + listenerClazz.getName() + ": " + e);
                return;
            }
        }
        listener.onVisibleChanged(visible);
    }

    private static final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Only the step from 0 to 1 reports visible. For example: A starts (1, visible), B
            // starts (2), A stops (1), B stops (0, invisible).
            if (startedActivities++ == 0) {
                dispatch(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count at 0 when an activity that started before registration
            // stops.
            if (startedActivities > 0 && --startedActivities == 0) {
                dispatch(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
