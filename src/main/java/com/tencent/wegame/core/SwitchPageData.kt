package com.tencent.wegame.core

import android.os.Bundle

/** The pages of a [FragmentSwitchPresenter]: one fragment class per tab and the arguments by tab index. */
class SwitchPageData(val pages: List<Any>, val bundles: Map<Int, Bundle>)
