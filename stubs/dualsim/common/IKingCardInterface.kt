// Stand-in for the King Card (dual-SIM operator) SDK's interface (not the real SDK): the order check it declares.
package dualsim.common

import android.content.Context

/** Checks whether the device's SIM has a King Card (free-data) order. */
interface IKingCardInterface {
    fun checkOrderAuto(context: Context?, callback: CheckOrderCallback?)

    interface CheckOrderCallback {
        fun onFinish(result: OrderCheckResult?)
    }
}
