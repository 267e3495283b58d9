/*
 * onInit makes three separate registrations at module start. The companion's createPlayer is this
 * file's way to make a live player.
 */
package com.tencent.wegame.livestream

import android.content.Context
import com.tencent.wegame.framework.common.jump.JumpInterceptors
import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.player.VideoPlayerFacade
import com.tencent.wegame.service.business.LiveStreamServiceProtocol
import com.tencent.wegame.service.business.bean.TabBaseBean
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The live stream module, created by class name at start: registers LiveStreamService
 * (LiveStreamServiceProtocol), the chat-room link gate with the router's jump interceptors and
 * the live tab bean.
 */
class LiveStreamModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("LiveStreamModule", "onInit")
        // Registers the LiveStreamService object itself, so every lookup gets that single
        // instance.
        ServiceManager.getInstance().register(LiveStreamServiceProtocol::class.java, LiveStreamService)
        // A new ChatRoomJumpHandler is added on each call.
        JumpInterceptors.add(ChatRoomJumpHandler())
        // Ties the tab type "live" to LiveTabBean among the TabBaseBean subtypes.
        TabBaseBean.registerSubtype("live", LiveTabBean::class.java)
    }

    /**
     * createPlayer asks the facade for an IJK player, passing null second and the program id as a
     * string. It can return null.
     */
    companion object {
        /** The live player of program [programId] (the app's one current player). */
        fun createPlayer(context: Context, programId: Long): VideoPlayer? =
            VideoPlayerFacade.instance().createPlayer(context, null, PlayerType.IJK, programId.toString())
    }
}
