/*
 * Gathers stateless helpers for the live room: a danmaku on/off switch kept in SharedPreferences,
 * the player source and play option, the input and follow dialogs, and the follow toggle.
 * changeFollow is the only helper that talks to the network. It sends through
 * FollowStateProtocol.setFollowState and keeps the caller's button disabled until the answer
 * comes. On success it announces the change on EventBus so that every subscribed screen can
 * update.
 */
package com.tencent.wegame.livestream.chatroom

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.tencent.wegame.appbase.Protocol
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.core.dialog.CommonDialog
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.chatroom.view.FollowEvent
import com.tencent.wegame.livestream.protocol.FollowStateProtocol
import com.tencent.wegame.livestream.protocol.LiveStreamUrl
import com.tencent.wegame.video.source.VideoSource
import org.greenrobot.eventbus.EventBus

/** Player, dialog and follow helpers of the live chat room. */
object LiveVideoHelper {
    private const val TAG = "LiveVideoHelper"
    private const val PREFS = "live_video"
    private const val KEY_DANMAKU_OFF = "danmaku_off"

    /** Play option of live streams: open with low latency. */
    const val PLAY_OPTION_LOW_LATENCY = 1

    /**
     * Opened from the application context on each call, so the switch is shared by all activities
     * and survives restarts.
     */
    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Remembers the user's danmaku switch for all live rooms. */
    fun setDanmakuOff(off: Boolean) {
        // apply() writes to disk in the background, while isDanmakuOff sees the new value at once.
        prefs().edit().putBoolean(KEY_DANMAKU_OFF, off).apply()
    }

    /**
     * Defaults to false, so danmaku stays on until the user turns it off.
     */
    fun isDanmakuOff(): Boolean = prefs().getBoolean(KEY_DANMAKU_OFF, false)

    /** The player config of a live: plays at once, no looping. */
    fun createVideoConfig(): VideoSource = VideoSource.create().apply {
        autoPlay = true
        loopPlay = false
    }

    /**
     * Always returns the low-latency option; no other option is ever chosen here.
     */
    fun getPlayOption(): Int = PLAY_OPTION_LOW_LATENCY

    /** The play addresses of [urls] in their order. */
    fun toStreamList(urls: List<LiveStreamUrl>): List<String> = urls.mapNotNull { it.url }

    /** The message input dialog: R.id.et_input_content and R.id.btn_send. */
    fun createInputDialog(context: Context): Dialog = Dialog(context).apply {
        setContentView(R.layout.live_input_dialog)
    }

    fun showKeyboard(editText: EditText) {
        // The field takes focus first so that the soft keyboard opens for it.
        editText.requestFocus()
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Tells the user the anchor of [liveId] is followed; a tap outside closes it when [cancelable]. */
    fun createFollowDialog(context: Context, liveId: Long, cancelable: Boolean): Dialog =
            CommonDialog.NotifyDialog(context).apply {
                setContent(ResourceUtils.getString(R.string.live_follow_success))
                setPositiveText(ResourceUtils.getString(R.string.chat_room_confirm))
                setPositiveListener { dialog, _ -> dialog.dismiss() }
                // Only the outside tap depends on cancelable; the confirm button always dismisses
                // the dialog.
                setCanceledOnTouchOutside(cancelable)
            }

    /**
     * Follows ([follow] true) or unfollows the anchor of [liveId]. [view] (the follow button) is
     * off while asking; on success a FollowEvent tells every screen, on failure a toast.
     */
    fun changeFollow(context: Context, liveId: Long, view: View, follow: Boolean) {
        // Disabled before the request so that repeated taps cannot send a second change while one
        // is still pending.
        view.isEnabled = false
        FollowStateProtocol.setFollowState(TAG, liveId, follow, object : Protocol.Callback<Boolean> {
            override fun onResult(errCode: Int, errMsg: String?, bean: Boolean?) {
                // Re-enabled on success and on failure alike, before the result is handled.
                view.isEnabled = true
                if (errCode == 0) {
                    // The event carries the requested state, not a state read back from the
                    // server.
                    EventBus.getDefault().post(FollowEvent(liveId, follow))
                } else {
                    // Falls back to the generic load-failed text when the error comes without a
                    // message.
                    ToastUtils.show(context, errMsg ?: getLoadFailedMessage())
                }
            }
        })
    }

    fun getLoadFailedMessage(): String = ResourceUtils.getString(R.string.live_load_failed)
}
