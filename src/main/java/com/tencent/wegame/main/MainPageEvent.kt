package com.tencent.wegame.main

/**
 * An EventBus event for the main screen; [type] says what happened.
 */
class MainPageEvent(val type: Int)
