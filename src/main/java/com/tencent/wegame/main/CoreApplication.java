/*
 * Application entry class that gives DelegateApplication the class name of the delegate to load,
 * picking the React Native variant when AppConfig.useRn is set. Its constructor also sends
 * LogConfig's event tracing to the report service and LogConfig's log output to LogUtil. When the
 * base context is attached, it passes a wrapped context to the parent and installs debug tools
 * only in debug builds.
 */
package com.tencent.wegame.main;

import android.content.Context;

import com.tencent.wegame.AppConfig;
import com.tencent.wegame.DelegateApplication;
import com.tencent.wegame.LogConfig;
import com.tencent.wegame.framework.common.utils.ContextUtils;
import com.tencent.wegame.service.business.ReportServiceProtocol;

import infra.debug.tools.kit.app.installer.DebugToolsInstaller;
import infra.platform.foundation.log.LogUtil;
import infra.platform.service.manager.ServiceManager;

import java.util.Properties;

public class CoreApplication extends DelegateApplication {
    public CoreApplication() {
        // The names are plain strings, so they must match the fully qualified names of
        // CoreRNApplicationLike and CoreApplicationLike exactly.
        super(AppConfig.useRn ? "com.tencent.wegame.main.CoreRNApplicationLike" : "com.tencent.wegame.main.CoreApplicationLike", false);
        // 设置埋点方式
        LogConfig.tracer = new LogConfig.EventTracer() {
            @Override
            public void trace(Context context, String eventId, Properties prop) {
                // Events traced before a ReportServiceProtocol is registered are dropped silently
                // instead of throwing.
                if (ServiceManager.get(ReportServiceProtocol.class) != null) {
                    ServiceManager.get(ReportServiceProtocol.class).traceEvent(context, eventId, prop);
                }
            }
        };
        // 设置log输出方式
        LogConfig.printer = new LogConfig.LogPrinter() {
            @Override
            public void v(String tag, String msg, Object... args) {
                LogUtil.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg, Object... args) {
                LogUtil.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg, Object... args) {
                LogUtil.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg, Object... args) {
                LogUtil.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Object... args) {
                LogUtil.e(tag, msg);
            }

            @Override
            public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
                // Logs the throwable's message (an empty string when it is null) and then its
                // stack trace, ignoring format and args; any failure while logging is swallowed.
                try {
                    LogUtil.e(tag, tr.getMessage() == null ? "" : tr.getMessage());
                    LogUtil.printStackTrace(tr);
                } catch (Throwable ignored) {
                }
            }
        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextUtils.wrap(base));
        if (AppConfig.debug) {
            DebugToolsInstaller.install(this);
        }
    }

}
