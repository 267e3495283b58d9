/*
 * Menu service that creates one MomentMenuHelper on demand and forwards menu requests to it.
 */
package com.tencent.wegame.moment

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.service.business.MomentMenuServiceProtocol

class MomentMenuService : MomentMenuServiceProtocol {

    private var mMomentMenuHelper: MomentMenuHelper? = null;

    override fun handle(context: Context, type: Int) {
        // Until initMenu has created the helper, handle does nothing.
        mMomentMenuHelper?.let {
            it.showMenu(context, type)
        }
    }

    override fun initMenu(lifecycleOwner: LifecycleOwner, gameId: Long, gameTop: Boolean) {
        // The helper is created once and bound to the first lifecycle owner. Later calls keep that
        // owner and only update the game id and top flag.
        if (mMomentMenuHelper == null) {
            mMomentMenuHelper = MomentMenuHelper(lifecycleOwner)
        }
        mMomentMenuHelper?.setGameTop(gameId, gameTop)
    }
}
