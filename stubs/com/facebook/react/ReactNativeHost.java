// Stand-in for React Native (not the real SDK): the host type only; this build runs no React Native instance.
package com.facebook.react;

/**
 * Holds a React Native instance in the real SDK. Here it is only the type that the React Native
 * module's host is cast to.
 */
public abstract class ReactNativeHost {
}
