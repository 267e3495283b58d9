// Stand-in for the King Card SDK's manager (not the real SDK): there is no operator to ask, so every
// check reports "not a King Card user" right away.
package dualsim.common

import android.content.Context

/** Entry of the King Card SDK. */
class KingCardManager private constructor() : IKingCardInterface {

    override fun checkOrderAuto(context: Context?, callback: IKingCardInterface.CheckOrderCallback?) {
        callback?.onFinish(OrderCheckResult(isKingCard = false))
    }

    companion object {
        private val INSTANCE = KingCardManager()

        @JvmStatic
        fun getInstance(): IKingCardInterface = INSTANCE
    }
}
