/*
 * Gives every screen a shared lifecycle skeleton. onCreate stores the saved state, calls the
 * subclass hook, then registers with EventBus after a reflection check. onResume and onPause
 * bracket the kick-off receiver, and onDestroy sets the destroyed flag before unregistering. The
 * action bar helpers search the content tree on every call instead of caching a view, so they
 * follow layout changes, and before content is set they find nothing and do nothing.
 */
package com.tencent.wegame.core.appbase

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.wegame.pagereport.PageInfo
import com.tencent.wegame.pagereport.ReportMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Properties

/**
 * The base screen of the app. Subclasses build their content in [onCreateActivity], which
 * [onCreate] calls once the saved state is stored in [savedInstanceState].
 *
 * - Page reports: it is a [PageInfo], so PageReportManager's lifecycle callbacks report each
 *   resume/pause of it with its [reportMode], [pageName] and [eventProperties].
 * - Kick-off: while resumed it listens for the local broadcast "<packageName>.kickoff"
 *   ([kickOffAction]) and answers it with [onKickOff].
 * - EventBus: a screen with @Subscribe methods is registered with the default EventBus after
 *   [onCreateActivity] (unless it registered itself) and unregistered on destroy.
 */
open class BaseActivity : AppCompatActivity(), PageInfo {

    /** The state given to onCreate; null on a fresh start. */
    protected var savedInstanceState: Bundle? = null
        /**
         * Only onCreate writes it, so subclasses can read it but cannot replace it.
         */
        private set

    /**
     * Set at the start of onDestroy, so alreadyDestroyed is already true during onDestroy itself,
     * when isDestroyed may still be false.
     */
    private var destroyed = false

    /**
     * One instance for the activity's whole life, so onPause unregisters exactly the receiver that
     * onResume registered.
     */
    private val kickOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast that lands while the screen is finishing is dropped, so onKickOff does
            // not run on a closing screen.
            if (!alreadyDestroyed()) {
                onKickOff()
            }
        }
    }

    val context: Context
        get() = this

    val activity: Activity
        get() = this

    /** The root view of the content set with setContentView (the content frame before that). */
    val contentView: View
        get() {
            val content = findViewById<ViewGroup>(android.R.id.content)
            // Before setContentView the content frame has no children, so getChildAt(0) returns
            // null and the frame itself is returned.
            return content.getChildAt(0) ?: content
        }

    /**
     * Activities report as ReportMode.PI unless they override this, while BaseFragment defaults to
     * NONE.
     */
    override val reportMode: ReportMode
        get() = ReportMode.PI

    override val eventProperties: Properties?
        get() = PageInfo.PageInfoDefaults.defaultEventProperties(this)

    override val commonProperties: Properties?
        get() = PageInfo.PageInfoDefaults.defaultCommonProperties(this)

    /** The activity's class name unless the screen names itself. */
    override val pageName: String
        get() = javaClass.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        onCreateActivity()
        // This runs after onCreateActivity so the subclass's views exist before any event arrives.
        // The isRegistered check stops a screen that registered itself from being registered
        // twice, which EventBus answers with an exception.
        if (hasEventBusSubscribers(javaClass) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /** Builds the screen: set the content view and wire it here. */
    open fun onCreateActivity() {
    }

    /** The user's session was taken over elsewhere while this screen was in front. */
    open fun onKickOff() {
    }

    /** True once the screen is finishing or destroyed; late callbacks then leave it alone. */
    fun alreadyDestroyed(): Boolean {
        return destroyed || isFinishing || isDestroyed
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume with a filter built from this app's package, so only the
        // screen in front receives the kick-off.
        LocalBroadcastManager.getInstance(this).registerReceiver(kickOffReceiver, IntentFilter(kickOffAction(this)))
    }

    override fun onPause() {
        // Unregistered before super.onPause, so no kick-off reaches the screen once it starts
        // pausing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(kickOffReceiver)
        super.onPause()
    }

    override fun onDestroy() {
        destroyed = true
        // Only a screen that was registered, either here in onCreate or by itself, gets
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /** The root view of the content (see [contentView]). */
    fun rootView(): View = contentView

    /** The screen's [SimpleActionBarView], if its layout has one. */
    fun actionBarView(): SimpleActionBarView? = findActionBar(findViewById(android.R.id.content))

    private fun findActionBar(view: View?): SimpleActionBarView? {
        // Depth-first search in child order that returns the first match. For example, a bar
        // inside the second child is found only if the first child's subtree holds none.
        if (view is SimpleActionBarView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findActionBar(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    fun setBackIcon(resId: Int) {
        actionBarView()?.setBackIcon(resId)
    }

    @Suppress("DEPRECATION")
    override fun setTitleColor(color: Int) {
        super.setTitleColor(color)
        actionBarView()?.setTitleColor(color)
    }

    fun setOnBackClickListener(listener: SimpleActionBarView.BackListener?) {
        // A null listener makes the bar's back button finish the screen again.
        actionBarView()?.backListener = listener
    }

    companion object {
        /** The local broadcast action that tells the front screen its session was kicked off. */
        @JvmStatic
        fun kickOffAction(context: Context): String = context.packageName + ".kickoff"

        private fun hasEventBusSubscribers(clazz: Class<*>): Boolean {
            var c: Class<*>? = clazz
            while (c != null && c != BaseActivity::class.java) {
                if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
                    return true
                }
                c = c.superclass
            }
            return false
        }
    }
}
