/*
 * Checks what the moment module registers at application start and how three of its services
 * behave. The first test reads services from ServiceManager and cards from SceneRegistry with no
 * setup of its own, so it depends on registration already having happened. The menu test drives
 * the pin and unpin menu against the Backend rule. It reopens the dialog after each tap to read
 * the current label, then rewrites the focus answer to an error to show that the label holds. The
 * last test builds the follow feed's list arguments and fragment, attaches the fragment and waits
 * for its empty view.
 */
package com.tencent.wegame.moment

import com.tencent.wegame.moment.intl_main.IntlMainFragment
import android.os.Bundle
import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.tencent.wegame.core.widget.MenuDialog
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.main.moment_api.MomentProcotol
import com.tencent.wegame.main.moment_api.MomentScene
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.MomentListSource
import com.tencent.wegame.moment.fmmoment.feeditem.VoteCardItem
import com.tencent.wegame.moment.fmmoment.followitem.FollowTypeTwoItem
import com.tencent.wegame.moment.fmmoment.models.FollowBean
import com.tencent.wegame.moment.helper.GameTabType
import com.tencent.wegame.service.business.MomentMenuServiceProtocol
import com.tencent.wegame.service.business.MomentServiceProtocol
import com.tencent.wegame.service.business.bean.VoteCardPublishedBean
import infra.platform.service.manager.ServiceManager
import lib.framework.adapter.registry.SceneRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MomentModuleTest {
    @get:Rule
    val backend = Backend()
    private val context get() = RuntimeEnvironment.getApplication()
    private val focusPath = "proxy/index/wegameapp_gamesvr/change_my_focus_area"

    /**
     * Depth-first search for the first ListView under a view, used to reach the menu's list inside
     * the dialog's decor view; null if there is none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun moduleRegistersServicesAndCardFactoriesAtStart() {
        assertEquals(IntlMainFragment::class,
            ServiceManager.get(MomentServiceProtocol::class.java).getMomentMainFragmentClass())
        assertTrue(ServiceManager.get(MomentMenuServiceProtocol::class.java) is MomentMenuService)
        assertTrue(ServiceManager.get(MomentProcotol::class.java) is MomentService)

        val vote = VoteCardPublishedBean()
        // The scene passed to create is stored on the card, and a null scene still yields a
        // VoteCardItem whose scene is null.
        val feedsCard = SceneRegistry.getInstance().create(context, vote, "lego_scene_feeds") as VoteCardItem
        assertEquals("lego_scene_feeds", feedsCard.scene)
        assertEquals(null, (SceneRegistry.getInstance().create(context, vote, null) as VoteCardItem).scene)
        val follow = FollowBean().apply { type = 2 }
        // A FollowBean of type 2 under FollowRecommendBeanScene yields FollowTypeTwoItem.
        assertTrue(SceneRegistry.getInstance().create(context, follow, "FollowRecommendBeanScene") is FollowTypeTwoItem)
    }

    @Test
    fun menuPinsAndUnpinsThroughTheBackendAndRevertsOnFailure() {
        backend.serve(focusPath to """{"result":0}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val menu = ServiceManager.get(MomentMenuServiceProtocol::class.java)
        // Must come before any handle call, since handle below relies on this activity and game
        // binding.
        menu.initMenu(activity, 42L, false)
        // Each call shows the moment tab's menu again and reads the list from the newest dialog,
        // so a label read after it reflects the state at that moment.
        fun open(): ListView {
            menu.handle(activity, GameTabType.MOMENT.value)
            return findList((ShadowDialog.getLatestDialog() as MenuDialog).window!!.decorView)!!
        }

        var list = open()
        // Item 1 is the toggle; clicking it sends the focus-area request.
        assertEquals("Pin game", list.adapter.getItem(1).toString())
        list.performItemClick(null, 1, 1L)
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Game pinned" } }
        list = open()
        // The successful answer flipped the toggle's label to Unpin.
        assertEquals("Unpin game", list.adapter.getItem(1).toString())

        // An error answer shows its errmsg as the toast, and the label stays Unpin, so a failed
        // request leaves the earlier state in place.
        backend.write(focusPath to """{"result":1,"errmsg":"busy"}""")
        list.performItemClick(null, 1, 1L)
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "busy" } }
        assertEquals("Unpin game", open().adapter.getItem(1).toString())
    }

    @Test
    fun followFeedArgsAndFragmentAskTheFollowList() {
        val service = ServiceManager.get(MomentProcotol::class.java)
        // The from value passed in is carried into the list arguments along with scene and
        // feedOrder.
        val args = DSListArgs.from(service.getDSListArgsBundle(MomentScene.followScene, Bundle().apply { putString("from", "home") }))
        assertEquals(MomentListSource::class.java.name, args.dataSourceClass)
        assertEquals(MomentScene.followScene, args.args.getInt("scene"))
        assertEquals(FeedType.GENERAL.value, args.args.getInt("feedOrder"))
        assertEquals("home", args.args.getString("from"))

        // An empty, finished follow-feed answer, so the fragment ends on its empty view.
        backend.serve("mwg_feeds_proxy/get_follow_feeds" to """{"result":0,"feeds":[],"next":"","is_finish":true}""")
        val fragment = service.getFollowMomentFragment()
        assertTrue(service.isFollowMomentFragment(fragment))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view exists when polling starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.view?.let { root -> findEmpty(root) }?.takeIf { it.visibility == View.VISIBLE } }
    }

    /**
     * Depth-first search for the first MomentEmptyView; null if there is none.
     */
    private fun findEmpty(view: View): View? = when (view) {
        is com.tencent.wegame.moment.views.MomentEmptyView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findEmpty(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
