/*
 * Builds a ServiceModule by reflection from a class name and a constructor signature, logging
 * failures instead of throwing.
 */
package com.tencent.wegame.framework.common.module;

import infra.platform.foundation.log.LogUtil;
import infra.platform.service.module.ServiceModule;

/**
 * Creates a module from its class name. A module that is not in the build, or cannot be created,
 * gives null.
 */
public final class ModuleFactory {
    private static final String TAG = "ModuleFactory";

    private ModuleFactory() {
    }

    public static ServiceModule create(String className, Class[] argTypes, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            // getConstructor finds only a public constructor whose parameter types match argTypes
            // exactly. The Throwable branch also covers a class that is not a ServiceModule, a
            // missing constructor and an exception thrown by the constructor.
            return (ServiceModule) clazz.getConstructor(argTypes).newInstance(args);
        } catch (ClassNotFoundException e) {
            LogUtil.i(TAG, "module absent: " + className);
        } catch (Throwable e) {
            LogUtil.e(TAG, "module " + className + " not created: " + e);
        }
        return null;
    }
}
