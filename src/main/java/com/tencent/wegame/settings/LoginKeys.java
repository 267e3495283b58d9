/*
 * Each constant carries its storage key; use key(), not the constant name, since the two differ.
 */
package com.tencent.wegame.settings;

/**
 * Keys of the user's settings in the key-value store.
 */
public enum LoginKeys {
    /** Whether videos play by themselves on mobile data. */
    autoPlay("setting_auto_play");

    private final String key;

    LoginKeys(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
