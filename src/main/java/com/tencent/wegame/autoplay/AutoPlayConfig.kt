package com.tencent.wegame.autoplay

/**
 * Settings of an [AutoPlayRecyclerViewController]: [wifiOnly] auto-plays only on a Wi-Fi
 * connection; [stopWhenInvisible] stops the playing item when the page is hidden (otherwise it is
 * paused).
 */
class AutoPlayConfig(@JvmField val wifiOnly: Boolean, @JvmField val stopWhenInvisible: Boolean)
