/*
 * Stores ConditionalAction objects in a name-keyed map; execute looks one up, asks checkCondition,
 * and only on true drops it from the map and runs it.
 */
package com.tencent.wegame.action

import com.tencent.wegame.action.condition.ConditionalAction

/**
 * Keeps one pending action per name. [execute] runs the action of a name once its condition
 * holds and then forgets it; while the condition fails the action stays pending, so a later
 * [execute] (for example on resume) tries it again. Registering a name again replaces its action.
 */
class ActionDispatcher {
    private val pending = HashMap<String, ConditionalAction>()

    fun register(name: String, action: ConditionalAction) {
        pending[name] = action
    }

    /** @return true when the action ran */
    fun execute(name: String): Boolean {
        val action = pending[name] ?: return false
        if (!action.checkCondition()) return false
        // Removed before running, so an action that registers the same name again from run keeps
        // the new entry.
        pending.remove(name)
        action.run()
        return true
    }
}
