/*
 * Each ServiceModule gets onInit in list order and is then kept in a static list. A module whose
 * registered services others use must come earlier in the list. An exception from onInit stops the
 * loop and leaves later modules uninitialised.
 */
package com.tencent.wegame.core;

import android.content.Context;

import infra.platform.foundation.log.LogUtil;
import infra.platform.service.module.ServiceModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the modules of this process and initialises each once, in the order given.
 */
public final class ModuleRegistry {
    private static final String TAG = "ModuleRegistry";
    private static final List<ServiceModule> modules = new ArrayList<>();

    private ModuleRegistry() {
    }

    public static void initModules(Context context, List<ServiceModule> list) {
        for (ServiceModule module : list) {
            LogUtil.i(TAG, "init " + module.getClass().getName());
            module.onInit(context);
            modules.add(module);
        }
    }

    /** The module set of a secondary process. */
    public static void initLiteModules(Context context, List<ServiceModule> list) {
        // The lite set runs through the same loop; only the list passed in differs.
        initModules(context, list);
    }
}
