// Stand-in for React Native (not the real SDK): the host type only; this build runs no React Native instance.
package com.facebook.react;

import java.util.List;

/**
 * Holds a React Native instance in the real SDK. Here it only keeps the names of the packages the
 * instance would load.
 */
public class ReactNativeHost {
    private final List<String> packageNames;

    /**
     * React Native's own host is abstract and is built from the Application. This one only keeps
     * the names it is given.
     */
    public ReactNativeHost(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }
}
