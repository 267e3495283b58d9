package com.tencent.wegame.framework.common.event

/**
 * A page state change posted on the EventBus. [state] 2 means the page left its waiting/retry
 * state, so the masks shown while waiting can go.
 */
class StateEvent(val state: Int)
