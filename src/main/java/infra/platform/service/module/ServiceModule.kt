/*
 * Contract for app modules. onInit receives a nullable context, so implementations must handle
 * null.
 */
package infra.platform.service.module

import android.content.Context

/**
 * A module of the app: created at start (directly or by class name) and initialised once, when it
 * registers its services and factories.
 */
interface ServiceModule {
    fun onInit(context: Context?)
}
