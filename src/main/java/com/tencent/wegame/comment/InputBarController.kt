/*
 * Keeps the bar's state in fields (thread, comment app id, counts, praise flag, hint, visibility)
 * and pushes it to the view through render. render does nothing until createView inflates the
 * layout, so setters called earlier take effect at creation. Send, praise and delete go through
 * CommentApi or a PraiseRequest and change counts only on success. Send and praise first pass
 * whenLoggedIn.
 */
package com.tencent.wegame.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.framework.moment.praise.FeedPraiseRequest
import com.tencent.wegame.framework.moment.praise.PraiseRequest
import com.tencent.wegame.main.commont_api.ActivityPublishInputViewController
import com.tencent.wegame.main.commont_api.CollectViewController
import com.tencent.wegame.main.commont_api.CommentInfo
import com.tencent.wegame.main.commont_api.CommentRecord
import com.tencent.wegame.main.commont_api.InputListener
import com.tencent.wegame.main.commont_api.InputViewController
import com.tencent.wegame.main.commont_api.PraiseCallback
import com.tencent.wegame.main.commont_api.PraiseViewController
import com.tencent.wegame.main.commont_api.SubmitCallback
import com.tencent.wegame.service.business.AskLoginCallback
import com.tencent.wegame.service.business.CommentDefines
import com.tencent.wegame.service.business.LoginServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager
import lib.common.framework.ui.InputEditor

/**
 * The input bar of a detail page. It comments on one thread (set by [sendComment]): the send
 * button submits the typed text, the praise button praises the thread's target, the comment button
 * tells its listeners. A logged-out user is asked to log in instead of submitting or praising.
 * Comment lists linked to it ([addObserver]) hear of each comment added or deleted here.
 */
class InputBarController : ActivityPublishInputViewController, InputViewController,
        PraiseViewController, CollectViewController {

    /** A comment list showing what this bar adds and deletes. */
    interface Observer {
        fun onCommentAdded(record: CommentRecord)
        fun onCommentDeleted(commentId: String)
    }

    /**
     * Null until createView; contentView and getEditor throw before then, while render just
     * returns.
     */
    private var root: View? = null
    /**
     * Comment app id used by sends from the send button, by deletes and by praises; set through
     * setInputMode.
     */
    private var appId = 0
    private var iid = ""
    private var channel = ""
    private var targetType = CommentDefines.TargetType.NEWS
    /**
     * Null keeps the layout's own hint.
     */
    private var hint: String? = null
    private var visible = true
    /**
     * Once show() sets it, render makes the collect layout visible and never hides it again.
     */
    private var collectShown = false
    private var praiseNum = 0
    private var praised = false
    private var commentCount = 0

    /**
     * Told once, when createView finishes; the list below and commentClickListener hear
     * comment-button clicks instead.
     */
    private var listener: InputListener? = null
    private val listeners = mutableListOf<InputListener>()
    private var commentClickListener: InputListener? = null
    private var submitCallback: SubmitCallback<Boolean>? = null
    private var praiseCallback: PraiseCallback<PraiseRequest>? = null
    private val observers = mutableListOf<Observer>()

    fun addObserver(observer: Observer) {
        // Ignores a repeat, so the same list linked twice hears each change once.
        if (observer !in observers) observers.add(observer)
    }

    override val contentView: View
        get() = root ?: throw IllegalStateException("the input bar has no view before createView")

    /** Makes the bar, then tells the listener set by [setListener] that its view is there. */
    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.comment_input_bar, parent, false)
        root = view
        view.findViewById<View>(R.id.input_send).setOnClickListener {
            // Sends on the thread set by sendComment, with bizId "0" and no target comment; before
            // any sendComment, iid is empty.
            submitComment(iid, appId, getEditor().text, "0", channel, "", targetType)
        }
        view.findViewById<View>(R.id.input_comment_count).setOnClickListener {
            // A copy is iterated so a listener that adds or removes listeners during onAction does
            // not disturb the loop.
            listeners.toList().forEach { it.onAction() }
            commentClickListener?.onAction()
        }
        view.findViewById<View>(R.id.input_praise_count).setOnClickListener { praise() }
        render()
        // Called after render, so the listener finds the bar already filled with the current
        // state.
        listener?.onAction()
        return view
    }

    private fun render() {
        val view = root ?: return
        val res = view.resources
        view.visibility = if (visible) View.VISIBLE else View.GONE
        hint?.let { view.findViewById<EditText>(R.id.input_edit).hint = it }
        view.findViewById<TextView>(R.id.input_comment_count).text = res.getString(R.string.comment_count, commentCount)
        view.findViewById<TextView>(R.id.input_praise_count).apply {
            text = res.getString(R.string.comment_praise_count, praiseNum)
            isActivated = praised
        }
        if (collectShown) view.findViewById<View>(R.id.input_collect_layout).visibility = View.VISIBLE
    }

    /** The comment app id the bar's comments and praises go to. */
    override fun setInputMode(mode: Int) {
        appId = mode
    }

    override fun setHint(hint: String) {
        this.hint = hint
        render()
    }

    /** Deletes one of the user's comments of the thread; linked lists drop it. */
    override fun deleteComment(commentId: Int) {
        // The Int id is sent as a string; no login check is made here.
        val param = CommentApi.DeleteParam(CommentApi.userId(), appId, iid, commentId.toString())
        CommentApi.send(CommentApi.create().delete(param)) { rsp, code, msg ->
            if (rsp == null) {
                LogUtil.w(TAG, "delete comment $commentId failed: $code $msg")
                ToastUtils.show(msg)
                return@send
            }
            // Runs only after the server confirms; the local count never drops below 0.
            commentCount = maxOf(0, commentCount - 1)
            render()
            observers.toList().forEach { it.onCommentDeleted(commentId.toString()) }
        }
    }

    /** Sets the counts: praises [praiseCount], praised when [unlikeFlag] is 0, comments [commentCount]. */
    override fun setSelection(praiseCount: Int, unlikeFlag: Int, commentCount: Int) {
        praiseNum = praiseCount
        // e.g. setSelection(12, 0, 3) shows 12 praises as praised and 3 comments; any non-zero
        // flag means not praised.
        praised = unlikeFlag == 0
        this.commentCount = commentCount
        render()
    }

    /** Sets the thread the bar comments on: target id [targetId], channel [channel], target type [targetType]. */
    override fun sendComment(targetId: Int, channel: String, targetType: CommentDefines.TargetType) {
        // Only stores the thread; nothing is sent until the send button or submitComment.
        iid = targetId.toString()
        this.channel = channel
        this.targetType = targetType
    }

    /** [sendComment] with the comment app id [appId]. */
    override fun sendCommentWithType(targetId: Int, channel: String, targetType: CommentDefines.TargetType, appId: Int) {
        sendComment(targetId, channel, targetType)
        setInputMode(appId)
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
        render()
    }

    override fun setOnCommentClickListener(listener: InputListener) {
        commentClickListener = listener
    }

    override fun getInputViewController(): InputViewController = this

    override fun getPraiseViewController(): PraiseViewController = this

    override fun getCollectViewController(): CollectViewController = this

    /**
     * A new wrapper around the bar's edit field on each call.
     */
    override fun getEditor(): InputEditor = InputEditor(contentView.findViewById(R.id.input_edit))

    override fun setListener(listener: InputListener) {
        this.listener = listener
    }

    override fun addListener(listener: InputListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: InputListener) {
        listeners.remove(listener)
    }

    override fun getListener(): InputListener? = listener

    override fun setSubmitCallback(callback: SubmitCallback<Boolean>) {
        submitCallback = callback
    }

    override fun getSubmitCallback(): SubmitCallback<Boolean>? = submitCallback

    override fun setPraiseCallback(callback: PraiseCallback<PraiseRequest>) {
        praiseCallback = callback
    }

    override fun update(attitudeChanged: Boolean) {
        // attitudeChanged true means not praised; the count moves only when the state flips, e.g.
        // unpraised with 5 praises, then update(false) gives praised with 6.
        val nowPraised = !attitudeChanged
        if (nowPraised != praised) {
            praiseNum = maxOf(0, praiseNum + if (nowPraised) 1 else -1)
            praised = nowPraised
        }
        render()
    }

    override fun show() {
        collectShown = true
        render()
    }

    /** Runs [action] when logged in; otherwise asks the login service, and runs it if that logs in. */
    private fun whenLoggedIn(action: () -> Unit) {
        // A missing session service counts as logged out.
        if (ServiceManager.get(SessionServiceProtocol::class.java)?.isUserLoggedIn() == true) {
            action()
            return
        }
        // Falls back to the application context when the bar has no view yet.
        val context = root?.context ?: AppContextHolder.getContext()
        // The action runs only on a successful login; a cancelled login drops it silently.
        ServiceManager.get(LoginServiceProtocol::class.java).askToForceLogin(context, object : AskLoginCallback {
            override fun onLoginResult(isLogined: Boolean) {
                if (isLogined) action()
            }
        })
    }

    private fun praise() = whenLoggedIn {
        // Read inside the action, so after a login prompt the flag is taken as it is at that
        // moment.
        val give = !praised
        // The praise callback may supply its own request; otherwise a feed praise request is used.
        val request = praiseCallback?.getRequest() ?: FeedPraiseRequest()
        request.praise(iid, appId, give) { code, msg ->
            if (code != 0) {
                LogUtil.w(TAG, "praise $iid failed: $code $msg")
                ToastUtils.show(msg)
                return@praise
            }
            val callback = submitCallback
            // !give is the attitudeChanged value: e.g. give true passes false, which update turns
            // into praised and +1. With a submitCallback set, the bar is left for that callback's
            // owner to update.
            if (callback != null) callback.onSubmit(!give) else update(!give)
        }
    }

    override fun submitComment(iid: String, type: Int, content: String?, bizId: String, channel: String,
                               targetCommentId: String, targetType: CommentDefines.TargetType) {
        // Blank text is refused before any login prompt or request.
        if (content.isNullOrBlank()) {
            ToastUtils.show(AppContextHolder.getContext().getString(R.string.comment_empty))
            return
        }
        whenLoggedIn {
            val userId = CommentApi.userId()
            val param = CommentApi.SubmitParam(userId, type, targetType.code, iid, channel, bizId, targetCommentId, content)
            CommentApi.send(CommentApi.create().submit(param)) { rsp, code, msg ->
                if (rsp == null) {
                    LogUtil.w(TAG, "submit comment to $iid failed: $code $msg")
                    ToastUtils.show(msg)
                    return@send
                }
                // SubmitRsp.commentCount defaults to -1, so a missing count falls back to the
                // local count plus one.
                commentCount = if (rsp.commentCount >= 0) rsp.commentCount else commentCount + 1
                // The comment time is in seconds, from the device clock.
                val info = CommentInfo(rsp.commentId, userId, rsp.nick, content, System.currentTimeMillis() / 1000)
                // Guarded because getEditor throws without a view, e.g. for a submit made from
                // code before createView.
                root?.let { getEditor().clear() }
                render()
                ToastUtils.show(AppContextHolder.getContext().getString(R.string.comment_sent))
                val record = CommentRecord(rsp.replyCount, commentCount, iid, info)
                // Copied before notifying so an observer that calls addObserver during the call
                // does not break the iteration.
                observers.toList().forEach { it.onCommentAdded(record) }
            }
        }
    }

    private companion object {
        const val TAG = "InputBarController"
    }
}
