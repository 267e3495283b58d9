/*
 * Sets up a moment menu bound to a LifecycleOwner and handles a picked entry by id.
 */
package com.tencent.wegame.service.business

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import framework.core.service.provider.IProvider

interface MomentMenuServiceProtocol : IProvider {

    fun initMenu(owner: LifecycleOwner, id: Long, meItself: Boolean)

    fun handle(context: Context, id: Int)

}
