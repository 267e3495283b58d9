/*
 * Runs the live-stream tab management screen: it holds the user's tab list and the other tab list,
 * and swaps the content between a placeholder, TabListFragment and TabManagementFragment.
 * onCreateActivity registers on the topic bus and observes the session state; onDestroy undoes
 * both. A successful login or ticket sends a tab list request tagged with loginReason, and
 * onMyLiveTabListUpdateEvent receives the reply, stores the lists and shows the management
 * fragment when needed. Both lists survive recreation as JSON in the saved state.
 */
package com.tencent.wegame.livestream.tabmanagement

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.gson.reflect.TypeToken
import com.tencent.gpframework.common.ALog
import infra.platform.service.manager.ServiceManager
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.livestream.PlaceholderFragment
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.TabListDiffer
import com.tencent.wegame.livestream.TabManagementHost
import com.tencent.wegame.livestream.protocol.MyLiveTabListRequest
import com.tencent.wegame.service.business.MyLiveTabListUpdateEventParam
import com.tencent.wegame.service.business.bean.TabBaseBean
import com.tencent.wegamex.service.business.SessionServiceProtocol

class LiveStreamTabManagementActivity : BaseActivity(), TabManagementHost {

    private var myTabList: List<TabBaseBean> = emptyList()
    private var otherTabList: List<TabBaseBean> = emptyList()

    /**
     * Returns a new list, so a fragment that edits the result does not change the activity's
     * cached tabs.
     */
    override fun getMyTabList(): List<TabBaseBean> {
        return myTabList.toMutableList()
    }

    override fun getOtherTabList(): List<TabBaseBean> {
        return otherTabList.toMutableList()
    }

    /**
     * A shown TabManagementFragment decides through handleBackPress; with any other fragment or
     * none, going back is allowed.
     */
    override fun canGoBack(): Boolean {
        return (supportFragmentManager.findFragmentById(R.id._fragment_container_) as? TabManagementFragment)?.handleBackPress() ?: true
    }

    /**
     * Also links TabManagementFragment instances that the fragment manager recreates itself, which
     * never pass through the apply block in onMyLiveTabListUpdateEvent.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        (fragment as? TabManagementFragment)?.attachActivity(this)
    }

    override fun onBackPressed() {
        runOnTabFragment {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs block only when the bundle is non-null and holds a string for key, so on a first
        // launch with null state both lists stay empty.
        fun Bundle?.tryGetValue(key: String, block: () -> Unit) {
            this?.getString(key)?.run {
                block()
            }
        }

        savedInstanceState.tryGetValue("myTabList") {
            // The !! cannot fail, because tryGetValue runs this block only after finding the
            // string.
            myTabList = ServiceRequestBuilder.getGson().fromJson(
                savedInstanceState!!.getString("myTabList"),
                object : TypeToken<List<TabBaseBean>>() {}.type
            )
            logger.a("[onCreate] from savedInstanceState. #myTabList=${myTabList.size}")
        }

        savedInstanceState.tryGetValue("otherTabList") {
            otherTabList = ServiceRequestBuilder.getGson().fromJson(
                savedInstanceState!!.getString("otherTabList"),
                object : TypeToken<List<TabBaseBean>>() {}.type
            )
            logger.a("[onCreate] from savedInstanceState. #otherTabList=${otherTabList.size}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceManager.getService(SessionServiceProtocol::class.java).sessionState.removeObserver(sessionStateListener)
        TopicBus.getInstance().unregister(this)
    }

    private val logger by lazy {
        ALog.ALogger("live", javaClass.simpleName)
    }

    /**
     * LOGIN_SUCCESS or TICKET_SUCCESS sends a request and, unless management UI is already shown,
     * shows TabListFragment until the reply arrives; every other state shows PlaceholderFragment.
     */
    private val sessionStateListener = Observer<SessionServiceProtocol.SessionState> { sessionState ->
        when (sessionState) {
            SessionServiceProtocol.SessionState.TICKET_SUCCESS, SessionServiceProtocol.SessionState.LOGIN_SUCCESS -> {
                MyLiveTabListRequest.create(loginReason)
                    .send()

                if (supportFragmentManager.findFragmentById(R.id._fragment_container_) !is TabManagementFragment) {
                    replaceContentFragment(TabListFragment())
                }
            }

            else -> {
                replaceContentFragment(PlaceholderFragment())
            }
        }
    }

    /**
     * Gives, for example, "LiveStreamTabManagementActivity|onLogin". The listener above reads it
     * only when invoked, after construction, so it is already set.
     */
    private val loginReason = LiveStreamTabManagementActivity::class.java.simpleName + "|onLogin"

    @TopicSubscribe(topic = MyLiveTabListRequest.TOPIC)
    fun onMyLiveTabListUpdateEvent(eventParam: MyLiveTabListUpdateEventParam) {

        var needReplace: Boolean
        // A reply to this activity's own request always counts as changed, so the management
        // fragment is rebuilt even if the lists match those restored from saved state.
        val selfRequest = eventParam.reason == loginReason

        val myTabPoses = arrayListOf<Int>()
        val otherTabPoses = arrayListOf<Int>()

        // Other tabs are compared regardless of their order, so their positions are those of the
        // sorted lists
        val oldOtherTabs = otherTabList.sortedWith(compareBy<TabBaseBean> { it.toString() })
        val newOtherTabs = eventParam.otherTabList.sortedWith(compareBy<TabBaseBean> { it.toString() })
        // Because of short-circuiting, a self request collects no positions, and when the user's
        // tabs differ the other tabs are never compared, so otherTabPoses stays empty.
        if (!selfRequest
            && TabListDiffer.isSameTabList(myTabList, eventParam.myTabList, myTabPoses)
            && TabListDiffer.isSameTabList(oldOtherTabs, newOtherTabs, otherTabPoses)
        ) {
            // Lists that are unchanged still need the management fragment when a placeholder or
            // TabListFragment is shown.
            needReplace = supportFragmentManager.findFragmentById(R.id._fragment_container_) !is TabManagementFragment
            logger.a("[onMyLiveTabListUpdateEvent] UNCHANGED, needReplace=$needReplace")
        } else {
            for (pos in myTabPoses) {
                logger.a("[onMyLiveTabListUpdateEvent] myTabList[$pos] CHANGED, ${myTabList[pos]} -> ${eventParam.myTabList[pos]}")
            }
            for (pos in otherTabPoses) {
                logger.a("[onMyLiveTabListUpdateEvent] otherTabList[$pos] CHANGED, ${oldOtherTabs[pos]} -> ${newOtherTabs[pos]}")
            }

            // Stores the new lists in their given order; the sorted copies serve only the
            // comparison.
            myTabList = eventParam.myTabList
            otherTabList = eventParam.otherTabList
            needReplace = true

            logger.a("[onMyLiveTabListUpdateEvent] CHANGED, needReplace=$needReplace, selfRequest=$selfRequest")
        }

        if (needReplace) {
            replaceContentFragment(
                TabManagementFragment().apply {
                    attachActivity(this@LiveStreamTabManagementActivity)
                }
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        logger.a("[onSaveInstanceState]")

        // The keys and the Gson instance must match what onCreate reads back.
        outState.putString("myTabList", ServiceRequestBuilder.getGson().toJson(myTabList))
        outState.putString("otherTabList", ServiceRequestBuilder.getGson().toJson(otherTabList))
    }

    override fun onCreateActivity() {
        super.onCreateActivity()

        setContentView(R.layout.activity_live_stream_tab_management)

        findViewById<View>(R.id.root)?.setPadding(0, 0, 0, 0)

        findViewById<View>(R.id.close_btn_view)?.setOnClickListener {
            runOnTabFragment {
                finish()
            }
        }

        // Registration happens here and is undone in onDestroy; onMyLiveTabListUpdateEvent
        // receives nothing before this call.
        TopicBus.getInstance().register(this)

        // observeForever ignores the lifecycle, so only the removal in onDestroy stops callbacks.
        // If the state already holds a value, the listener runs right away.
        ServiceManager.getService(SessionServiceProtocol::class.java).sessionState.observeForever(sessionStateListener)
    }

    private fun replaceContentFragment(fragment: Fragment) {
        // A commit after state is saved, when the session changes while the screen is stopped, still
        // replaces the content. Any other failure is only printed.
        try {
            logger.a("[replaceContentFragment] fragment=$fragment")
            supportFragmentManager.beginTransaction()
                .replace(R.id._fragment_container_, fragment)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the action to a shown TabManagementFragment through runWhenReady; when no such
     * fragment is shown, the action runs at once.
     */
    private fun runOnTabFragment(action: () -> Unit) {
        (supportFragmentManager.findFragmentById(R.id._fragment_container_) as? TabManagementFragment)?.runWhenReady(action)
            ?: action()
    }
}
