package com.tencent.wegame.core.util

import com.tencent.wegame.framework.common.format.CountFormatter

/** This count in the short display form of [CountFormatter] (e.g. 12345 -> "1.2万"). */
fun Int.mkCount(): String = CountFormatter.format(this)
