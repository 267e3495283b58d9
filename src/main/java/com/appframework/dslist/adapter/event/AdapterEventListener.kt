/*
 * Only eventName is non-null; the payload is untyped and its meaning depends on eventName.
 */
package com.appframework.dslist.adapter.event

/** Listener for an event posted on a list adapter; [pageHost] is the page showing the list. */
interface AdapterEventListener {
    fun onEvent(pageHost: Any?, eventName: String, event: Any?)
}
