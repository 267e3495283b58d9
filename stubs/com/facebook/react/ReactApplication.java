// Stand-in for React Native (not the real SDK): the interface an Application implements to hand out its React Native host.
package com.facebook.react;

/**
 * An application that owns a {@link ReactNativeHost}.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
