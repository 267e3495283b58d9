/*
 * Keeps scene-specific item factories in a map keyed by bean class and scene name, guarded by the
 * map's own lock. Registrations and lookups without a scene go to LabelParser. getInstance returns
 * the one shared instance.
 */
package lib.framework.adapter.registry

import android.content.Context
import framework.core.list.bridge.LabelParser
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.core.item.SceneFactory

/**
 * Item factories per bean class and scene name: a list of a scene (e.g. "lego_scene_feeds") makes
 * its beans' items with the factory registered under that name. A registration without a name is
 * the bean's plain factory and goes to [LabelParser], the app's bean-to-item registry, which also
 * serves scenes without a factory of their own.
 */
class SceneRegistry private constructor() {

    private val factories = HashMap<Pair<Class<*>, String>, SceneFactory<*>>()

    fun <T : Any> register(beanClass: Class<T>, scene: String, factory: SceneFactory<T>) {
        // A second registration for the same class and scene replaces the first.
        synchronized(factories) { factories[beanClass to scene] = factory }
    }

    fun <T : Any> register(beanClass: Class<T>, factory: SceneFactory<T>) {
        LabelParser.register(beanClass) { context, bean -> factory.create(context, bean) }
    }

    /** The factory registered for [beanClass] under [scene], or null. */
    fun factoryOf(beanClass: Class<*>, scene: String): SceneFactory<*>? =
        synchronized(factories) { factories[beanClass to scene] }

    /**
     * The item for [bean] in [scene] (null: the plain factory), or null when none makes one. A bean
     * class without a factory in [scene] takes its nearest superclass's.
     */
    fun create(context: Context, bean: Any, scene: String?): LiveLabelItem? {
        @Suppress("UNCHECKED_CAST")
        val factory = scene?.let { generateSequence<Class<*>>(bean.javaClass) { it.superclass }.firstNotNullOfOrNull { c -> factoryOf(c, scene) } } as SceneFactory<Any>?
        return factory?.create(context, bean) ?: LabelParser.parse(context, bean) as? LiveLabelItem
    }

    companion object {
        private val instance = SceneRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
