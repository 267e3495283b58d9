package com.tencent.wegame.bus

/**
 * Marks a method of an object registered on [TopicBus] as the receiver of [topic]. The method
 * takes the posted value as its one parameter (or no parameter).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class TopicSubscribe(val topic: String)
