/*
 * A one-value enum, so code that branches on it has a single case.
 */
package com.tencent.wegame.main.commont_api

/** Where a comment list is shown; a list in an activity page (the detail pages) is [ACTIVITY]. */
enum class BubbleType {
    ACTIVITY
}
