/*
 * Runs one permission request. request first filters out permissions already granted and reports
 * at once when none are missing. Otherwise it hands the missing ones to a view-less
 * RequestFragment, found or added under a fixed tag. The fragment keeps a one-shot callback, asks
 * the platform, and on the result passes back the denied names, which request turns into a call to
 * the grant or deny listener.
 */
package lib.permission.core

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions and reports the outcome: [OnGrantListener] when all asked
 * permissions are granted (at once when they already are), [OnDenyListener] with the denied ones
 * otherwise. The system result is received by a view-less fragment added to the activity.
 */
class PermissionHelper {

    interface OnGrantListener {
        fun onGrant(grantedPermissions: Array<String>?, allPermissionsGranted: Array<String>?)
    }

    interface OnDenyListener {
        fun onDeny(permissions: Array<String>?)
    }

    private var grantListener: OnGrantListener? = null
    private var denyListener: OnDenyListener? = null

    fun setOnGrantListener(listener: OnGrantListener?) {
        grantListener = listener
    }

    fun setOnDenyListener(listener: OnDenyListener?) {
        denyListener = listener
    }

    /**
     * Asks for [permissions]. A non-null [rationale] is shown as a toast first when the system says
     * the user should be told why.
     */
    fun request(activity: FragmentActivity, permissions: Array<String>, rationale: CharSequence?) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            // Both onGrant arguments receive the full requested array, here and after a full
            // grant, not just the permissions that were newly granted.
            grantListener?.onGrant(permissions, permissions)
            return
        }
        // The toast is shown without waiting, and the system dialog follows right after it.
        if (rationale != null && missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            Toast.makeText(activity, rationale, Toast.LENGTH_SHORT).show()
        }
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag(FRAGMENT_TAG) as? RequestFragment
                ?: RequestFragment().also { fm.beginTransaction().add(it, FRAGMENT_TAG).commitNowAllowingStateLoss() }
        fragment.ask(missing.toTypedArray()) { denied ->
            if (denied.isEmpty()) {
                grantListener?.onGrant(permissions, permissions)
            } else {
                denyListener?.onDeny(denied)
            }
        }
    }

    /** Receives the permission result for [PermissionHelper]. */
    class RequestFragment : Fragment() {
        private var onResult: ((Array<String>) -> Unit)? = null

        @Suppress("DEPRECATION")
        fun ask(permissions: Array<String>, onResult: (denied: Array<String>) -> Unit) {
            this.onResult = onResult
            requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // A permission whose result entry is missing counts as denied.
            val denied = permissions.filterIndexed { i, _ ->
                grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
            val callback = onResult
            // The callback is cleared before it is invoked, so a repeated delivery cannot report
            // twice, and a callback that starts a new ask keeps that new callback.
            onResult = null
            callback?.invoke(denied)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "lib.permission.core.PermissionHelper"
        private const val REQUEST_CODE = 0x5e
    }
}
