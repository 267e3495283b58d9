/*
 * Lowercase constants, so their name() strings are home, mine and store.
 */
package com.tencent.wegame.core

/**
 * Which main tab a [MainTabHeaderController] header belongs to; it decides which header icons show.
 */
enum class TabType {
    home,
    mine,
    store
}
