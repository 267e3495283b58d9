// Stand-in for the WeGame video player SDK's event listener (not the real SDK): what a player
// tells its host; every call does nothing unless overridden.
package com.tencent.wegame.videoplayer.common.player

open class PlayerListenerAdapter {
    open fun onDanmakuSwitchChanged(isOn: Boolean) {}

    open fun onPlayError() {}

    open fun onControlViewShow() {}

    open fun onControlViewHide() {}
}
