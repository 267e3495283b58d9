// Stand-in for the TCloud video engine's player (not the real engine): the app's engine stand-in
// (VideoPlayer), which decodes nothing; no engine module of this build hands one out.
package com.tencent.wegame.player

import android.content.Context
import com.tencent.wegame.videoplayer.common.player.VideoPlayer

class TCloudPlayer(context: Context) : VideoPlayer(context)
