package com.tencent.wegame.framework.common.imageloader.transform

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/** Image transform that crops the image to a centred circle (avatars) for ImageLoader loads: Glide's [CircleCrop]. */
class CircleTransform(context: Context) : CircleCrop()
