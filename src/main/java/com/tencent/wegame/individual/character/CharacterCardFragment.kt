/*
 * The host sets the profile fields. onCreateView then inflates fragment_character_card and hands
 * the fragment itself and the root view to CharacterPagerAdapter. getContext throws
 * IllegalStateException instead of returning null, so card code can use it without null checks but
 * not after detach. isSelf is false when no session service is registered, because the non-null
 * uid is then compared with null.
 */
package com.tencent.wegame.individual.character

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.tencent.wegame.individual.R
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.service.manager.ServiceManager

/**
 * A profile's game-character cards: a pager (one [CharacterPagerAdapter] page per entry of
 * [characterInfo]) inside character_layout, whose height the pages set. The host fills in the
 * profile's data before the view is created.
 */
class CharacterCardFragment : Fragment() {
    /**
     * Each field starts as an empty bean, so a fragment whose host sets nothing has no characters
     * and an empty uid.
     */
    var characterInfo = CharacterInfo()
    /**
     * isSelf compares uid with the session service's user id.
     */
    var userInfo = UserInfo()
    var dnfNoticeInfo = NoticeInfo()
    var cfNoticeInfo = NoticeInfo()
    /** The viewer's points, handed on to the character detail screens. */
    var selftdPoint = 0
    /** The last "turn on notifications" dialog the cards built. */
    var customDialog: TDFCompatDialog? = null

    /** The attached screen; the cards only exist while the fragment is attached. */
    override fun getContext(): Context = super.getContext() ?: throw IllegalStateException("$this is not attached")

    /** Whether the profile is the logged-in viewer's own. */
    fun isSelf(): Boolean = userInfo.uid == ServiceManager.get(SessionServiceProtocol::class.java)?.userId()

    /** Opens the system notification settings of this app. */
    fun openNotificationSettings(activity: Activity, context: Context) {
        // ACTION_APP_NOTIFICATION_SETTINGS needs EXTRA_APP_PACKAGE to open this app's page. The
        // package name comes from context, and activity starts the screen.
        activity.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_character_card, container, false)
        // A new adapter is made each time the view is created, taking this fragment and the
        // inflated root view.
        view.findViewById<ViewPager>(R.id.character_pager).adapter = CharacterPagerAdapter(this, view)
        return view
    }
}
