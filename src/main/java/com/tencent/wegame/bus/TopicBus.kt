/*
 * register fills a copy-on-write list of (object, method, topic) entries by reflection over a
 * class and its superclasses. post filters that list by topic and parameter type, then invokes the
 * matches on the main thread. unregister drops entries by object identity.
 */
package com.tencent.wegame.bus

import android.os.Handler
import android.os.Looper
import infra.platform.foundation.log.LogUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Topic messages inside the app. [register] collects an object's [TopicSubscribe] methods;
 * [post] calls every registered method of the topic whose parameter accepts the value, on the
 * main thread. [unregister] removes the object again.
 */
class TopicBus private constructor() {

    private class Subscription(val target: Any, val method: Method, val topic: String)

    private val subscriptions = CopyOnWriteArrayList<Subscription>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(target: Any) {
        /**
         * A target already present is ignored, so registering twice does not double deliveries;
         * identity, not equals, is compared.
         */
        if (subscriptions.any { it.target === target }) return
        var clazz: Class<*>? = target.javaClass
        /**
         * Walks up to but not including Object, so annotated methods of superclasses are found
         * too, private ones included.
         */
        while (clazz != null && clazz != Any::class.java) {
            for (method in clazz.declaredMethods) {
                val annotation = method.getAnnotation(TopicSubscribe::class.java) ?: continue
                if (method.parameterTypes.size > 1) {
                    LogUtil.e(TAG, "$method takes more than one parameter; not registered")
                    continue
                }
                method.isAccessible = true
                subscriptions.add(Subscription(target, method, annotation.topic))
            }
            clazz = clazz.superclass
        }
    }

    fun unregister(target: Any) {
        subscriptions.removeIf { it.target === target }
    }

    fun post(topic: String, value: Any?) {
        // Off the main thread the post is queued and delivered later; on the main thread, delivery
        // finishes before post returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { post(topic, value) }
            return
        }
        // Iterates a snapshot, so subscribers added or removed during delivery take effect from
        // the next post.
        for (subscription in subscriptions) {
            if (subscription.topic != topic) continue
            val params = subscription.method.parameterTypes
            try {
                if (params.isEmpty()) {
                    subscription.method.invoke(subscription.target)
                } else if (accepts(params[0], value)) {
                    subscription.method.invoke(subscription.target, value)
                }
            } catch (e: InvocationTargetException) {
                // Unwraps the subscriber's own exception and rethrows it, which ends delivery to
                // the rest of this post.
                throw e.targetException
            }
        }
    }

    private fun accepts(type: Class<*>, value: Any?): Boolean {
        // null fits any reference parameter but no primitive one.
        if (value == null) return !type.isPrimitive
        // isInstance is false for primitive classes, so they are swapped for box types; e.g. an
        // Int value reaches an int parameter, but a Long value does not.
        val boxed = when (type) {
            java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
            java.lang.Integer.TYPE -> java.lang.Integer::class.java
            java.lang.Long.TYPE -> java.lang.Long::class.java
            java.lang.Float.TYPE -> java.lang.Float::class.java
            java.lang.Double.TYPE -> java.lang.Double::class.java
            java.lang.Short.TYPE -> java.lang.Short::class.java
            java.lang.Byte.TYPE -> java.lang.Byte::class.java
            java.lang.Character.TYPE -> java.lang.Character::class.java
            else -> type
        }
        return boxed.isInstance(value)
    }

    companion object {
        private const val TAG = "TopicBus"
        private val instance = TopicBus()

        @JvmStatic
        fun getInstance(): TopicBus = instance
    }
}
