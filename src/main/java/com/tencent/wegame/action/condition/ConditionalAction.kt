/*
 * Contract that ActionDispatcher checks before it runs an action once.
 */
package com.tencent.wegame.action.condition

/**
 * An action that may run only once [checkCondition] allows it.
 */
interface ConditionalAction {
    fun checkCondition(): Boolean

    fun run()
}
