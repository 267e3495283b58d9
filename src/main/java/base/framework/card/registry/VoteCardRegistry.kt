/*
 * Maps (bean class, scene) pairs to factories in one shared instance. register fills the map, and
 * create looks up the bean's exact runtime class, first with the scene and then with the null
 * scene. Every method locks the instance, so registration and lookup may run on different threads.
 */
package base.framework.card.registry

import android.content.Context
import base.framework.card.builder.factory.VoteCardFactory
import com.tencent.wegame.publish.vote.VoteCard

/**
 * Process-wide registry of vote card factories, keyed by (bean class, scene name). A factory
 * registered without a scene serves every scene that has no factory of its own.
 */
class VoteCardRegistry private constructor() {

    /**
     * Subclasses never match, because lookup uses bean.javaClass exactly; registering the same
     * pair again replaces the earlier factory.
     */
    private val factories = HashMap<Pair<Class<*>, String?>, VoteCardFactory<*>>()

    @Synchronized
    fun <T> register(beanClass: Class<T>, scene: String, factory: VoteCardFactory<T>) {
        factories[Pair(beanClass, scene)] = factory
    }

    @Synchronized
    fun <T> register(beanClass: Class<T>, factory: VoteCardFactory<T>) {
        factories[Pair(beanClass, null)] = factory
    }

    /**
     * Builds a card for [bean] with the factory registered for its class and [scene], else the
     * class's unkeyed factory; null when neither is registered.
     */
    @Synchronized
    fun <T : Any> create(context: Context, bean: T, scene: String? = null): VoteCard? {
        @Suppress("UNCHECKED_CAST")
        val factory = (factories[Pair(bean.javaClass, scene)] ?: factories[Pair(bean.javaClass, null)])
            as VoteCardFactory<T>? ?: return null
        // The factory runs while the registry lock is held.
        return factory.create(context, bean)
    }

    companion object {
        private val INSTANCE = VoteCardRegistry()

        @JvmStatic
        fun getInstance(): VoteCardRegistry = INSTANCE
    }
}
