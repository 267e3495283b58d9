/*
 * A single public static flag that other code may read or reassign at run time; the class cannot
 * be instantiated.
 */
package com.tencent.wegame.core;

/**
 * Whether the app runs its features as separately installed app-bundle modules. This build
 * ships every feature in the app itself, so it is off.
 */
public final class AabConfig {
    public static boolean enabled = false;

    private AabConfig() {
    }
}
