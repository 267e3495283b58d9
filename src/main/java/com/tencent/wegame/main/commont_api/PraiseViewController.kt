package com.tencent.wegame.main.commont_api

/** The praise button of the input bar. */
interface PraiseViewController {
    /** Shows the praise as taken back ([attitudeChanged] true) or given (false), moving the count. */
    fun update(attitudeChanged: Boolean)
}
