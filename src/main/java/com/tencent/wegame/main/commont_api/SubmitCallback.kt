/*
 * Generic in the argument type; the true/false meaning above holds when T is Boolean.
 */
package com.tencent.wegame.main.commont_api

/**
 * Told when a praise from the input bar went through: [onSubmit] gets true when the praise was
 * taken back, false when it was given. While one is set, the bar leaves updating its praise view to it.
 */
interface SubmitCallback<T> {
    fun onSubmit(attitudeChanged: T)
}
