package com.tencent.wegame.player

/** Player engine a video plays with: IJK for live streams, TXCLOUD for on-demand videos. */
enum class PlayerType { IJK, TXCLOUD }
