/*
 * A single shared instance serves all callers, and restoreAuth turns the cached login it receives
 * into one log line without changing any state.
 */
package com.tencent.wegame.core.initsteps;

import android.content.Context;

import infra.platform.foundation.log.LogUtil;

/**
 * Start-up steps that processes other than the main one run. restoreAuth receives the login
 * cached by the main process; no session service runs in these processes (they load only the
 * report and config modules), so the restored login is recorded in the log, not applied.
 */
public final class InitStepsHelper {
    private static final String TAG = "InitStepsHelper";
    public static final InitStepsHelper instance = new InitStepsHelper();

    private InitStepsHelper() {
    }

    /**
     * For example, userId "42", type 1 and token "" log "userId=42, authType=1, token missing"; a
     * null token and an empty token log the same.
     */
    public void restoreAuth(Context context, String userId, String token, int authTypeCode) {
        // The token is never logged.
        LogUtil.i(TAG, "cached login in this process: userId=" + userId + ", authType=" + authTypeCode
                + ", token " + (token == null || token.isEmpty() ? "missing" : "present"));
    }
}
