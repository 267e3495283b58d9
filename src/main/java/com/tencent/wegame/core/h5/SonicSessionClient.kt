package com.tencent.wegame.core.h5

import android.content.Context
import infra.platform.web.sonic.SessionClient

/**
 * The app's client of the Sonic web engine, created once in the main process with the application
 * context.
 */
class SonicSessionClient(context: Context) : SessionClient(context.applicationContext ?: context)
