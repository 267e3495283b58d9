/*
 * Turns each foreground or background change reported by VisibleChangeManager into one log line.
 * It keeps no state, so repeated calls with the same value each log again.
 */
package com.tencent.wegame.core.initsteps;

import com.tencent.wegame.visible.VisibleChangeManager;

import infra.platform.foundation.log.LogUtil;

/**
 * Listens to the app coming to the foreground or going to the background (created by
 * {@link VisibleChangeManager}) and logs each change.
 */
public class InitStepsListener implements VisibleChangeManager.VisibleChangeListener {
    private static final String TAG = "InitStepsListener";

    @Override
    public void onVisibleChanged(boolean visible) {
        LogUtil.i(TAG, visible ? "app in foreground" : "app in background");
    }
}
