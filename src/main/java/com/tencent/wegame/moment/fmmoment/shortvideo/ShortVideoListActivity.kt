/*
 * Opens a short-video list screen from a deep-link URI. start encodes the arguments into that URI,
 * and onCreateActivity reads them back in parseIntent. It then checks that the video player
 * service exists, sets the base layout and action bar, and attaches a ShortVideoListFragment that
 * carries the parsed values as extras. Parsing must succeed before the fragment is built, because
 * the fragment arguments read the lateinit iid. Key presses go to the fragment first, and every
 * finish detaches the player.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.KeyEvent

import androidx.fragment.app.Fragment

import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.appbase.SimpleActionBarView
import com.tencent.wegame.framework.dslist.DsList
import com.tencent.wegame.list.FragmentArgs
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol

import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentIds

import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager

import org.jetbrains.anko.bundleOf

class ShortVideoListActivity : BaseActivity() {
    private lateinit var iid: String
    private var userId: Long = 0
    private var gameId: Long = 0
    private var position: Long = 0
    /**
     * start always sends 1 here; the value is only passed on to the fragment under "needfetch".
     */
    private var needFetch = 0
    /**
     * Set only by attachContentFragment, so onKeyDown checks isInitialized before using it,
     * because a key can arrive before the fragment is attached or after attaching failed.
     */
    private lateinit var mFragment: Fragment
    private var vid = ""
    private var videoUrl = ""

    private fun initActionBar() {
        rootView().setBackgroundColor(context.resources.getColor(R.color.C7))
        setBackIcon(R.drawable.actionbar_back_white)
        setTitleColor(context.resources.getColor(R.color.C7))
        setOnBackClickListener(object : SimpleActionBarView.BackListener {
            override fun onBack() {
                activity.finish()
            }
        })
        // The back button is hidden, so the user leaves with the back key, which onKeyDown hands
        // to the fragment, and the fragment finishes the activity.
        actionBarView()?.setBackButtonVisible(false)
    }

    private fun attachContentFragment() {
        try {
            mFragment = buildContentFragment()
            val transaction = supportFragmentManager.beginTransaction()
            // This runs after setContentView in onCreateActivity, so the container id is looked up
            // in the layout set there.
            transaction.replace(MomentViewIds.content_view_stub, mFragment)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
            // Without the list the screen would stay empty, so it closes as on a failed parse.
            finish()
        }

    }


    private fun buildContentFragment(): Fragment {
        val fragment : Fragment = ShortVideoListFragment()

        // The list framework gets the data source class and the view holder class through these
        // arguments; the extras are the parsed query values under the same keys the URI uses.
        val builder = FragmentArgs.Builder(DsList.create())
        // bundleOf keeps gameId, position and userId as Long, which the fragment relies on when it
        // casts params["position"] to Long.
        builder.setExtras(bundleOf(Pair("game_id", gameId), Pair("iid", iid), Pair("position", position),
                Pair("user_id", userId), Pair("vid", vid), Pair("videourl", videoUrl),Pair("needfetch", needFetch)))
        builder.setSourceClass(ShortVideoListSource::class.java)
        builder.setViewHolderClass(ItemViewHolder::class.java)

        fragment.arguments = builder.build().toBundle()

        return fragment
    }


    private fun parseIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        // A missing intent or data URI makes onCreateActivity finish the activity.
        val uri = intent?.data ?: return false

        // Exceptions here are logged and return false, so onCreateActivity finishes the activity
        // too, for example for a link without iid or with a non-numeric game_id.
        try {
            iid = uri.getQueryParameter("iid")
            // A missing session service result or a non-numeric user id becomes 0 instead of
            // failing the parse.
            userId = ServiceManager.findService(SessionServiceProtocol::class.java).userId()?.toLongOrNull() ?: 0L
            // A missing game_id or position becomes 0; only a present but non-numeric value
            // throws.
            gameId = uri.getQueryParameter("game_id")?.toLong() ?: 0L
            position = uri.getQueryParameter("position")?.toLong() ?: 0L
            // needfetch, vid and videourl must be present or the !! throws; an empty value such as
            // "vid=" from start is accepted as an empty string.
            needFetch = uri.getQueryParameter("needfetch")!!.toInt()
            vid = uri.getQueryParameter("vid")!!
            videoUrl = uri.getQueryParameter("videourl")!!
        } catch (e: Exception) {
            val stack = Log.getStackTraceString(e)
            LogUtil.e("ShortVideoListActivity", stack)
            return false
        }

        return true
    }

    /**
     * The player is detached after every finish, including the early ones in onCreateActivity.
     */
    override fun finish() {
        super.finish()
        val service = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)
        // findService can return null, as onCreateActivity checks, so detaching is skipped then.
        service?.detachPlayer()
    }

    /**
     * The fragment, once built, sees the key first. The activity handles it when there is no
     * fragment or the fragment returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The cast holds because buildContentFragment always creates a ShortVideoListFragment.
        return (this::mFragment.isInitialized && (mFragment as ShortVideoListFragment).onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event)
    }

    override fun onCreateActivity() {
        super.onCreateActivity()

        if (!parseIntent(intent)) {
            finish()
            return
        }

        // Without the player service the screen closes and a toast reports that the player is not
        // available; no layout is set in that case.
        val service = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)
        if (service == null) {
            finish()
            ToastUtils.show(ResourceUtils.getString(MomentIds.player_not_available))
            return
        }

        setContentView(R.layout.activity_base)

        initActionBar()
        attachContentFragment()

    }

    companion object {
        /**
         * Always sends an empty vid and videourl and needfetch 1. A non-Activity context gets
         * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside
         * one. Any failure, such as no matching activity, is only printed.
         */
        fun start(context: Context, iid: String, gameId: Long, position: Long) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(buildUri(context, iid, gameId, position, "", "", 1))
                intent.data = uri
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        private fun buildUri(context: Context, iid: String, gameId: Long, position: Long, videoUrl: String, vid: String, needFetch : Int): String {
            return Uri.Builder()
                    .scheme(context.resources.getString(MomentIds.app_page_scheme))
                    .authority("ugc_short_video_list")
                    .appendQueryParameter("iid", iid)
                    .appendQueryParameter("game_id", gameId.toString())
                    .appendQueryParameter("position", position.toString())
                    .appendQueryParameter("vid", vid)
                    .appendQueryParameter("videourl", videoUrl)
                    .appendQueryParameter("needfetch",needFetch.toString())
                    .build()
                    .toString()
        }
    }

}
