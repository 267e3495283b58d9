package com.tencent.wegame.video.config.style

/** Look of the player's controls: the common one or the compact one of inline list players. */
enum class PlayerStyle { COMMON_STYLE, SIMPLE_STYLE }
