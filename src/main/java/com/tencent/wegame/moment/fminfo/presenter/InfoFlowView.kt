package com.tencent.wegame.moment.fminfo.presenter

import com.tencent.wegame.moment.fminfo.proto.GameInfoFlow

/** An info list page as [InfoFlowPresenter] reports to it. */
interface InfoFlowView {
    /** A page arrived: its rows (null when it has none) and whether more pages follow. */
    fun onDataLoaded(datas: List<GameInfoFlow>?, hasMore: Boolean)

    /** The request failed. */
    fun onLoadComplete()
}
