/*
 * Runs the header bar of a main tab screen: it sets which header icons show for each tab, wires
 * their clicks to app routes, and animates the sign-in icon from remote animated WebP images.
 * setupTabViews must run first, because it creates the camera-permission helper that the scan icon
 * relies on and attaches every click listener. loadSignIcon loads the first image; its listener
 * sets the loop count, measures one cycle through reflection, and posts a delayed load of a second
 * image. signTime and signClicked are shared by setSignTime and the sign click handlers, and
 * decide when the time is written to preferences for the current user.
 */
package com.tencent.wegame.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.wegame.core.report.ReportHelper
import com.tencent.wegame.core.report.UserEventIds
import com.tencent.wegame.core.report.UserEventReporter
import com.tencent.wegame.core.route.RouteUtils
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.font.FontUtils
import com.tencent.wegame.framework.common.utils.PreferenceUtils
import com.tencent.wegame.framework.common.view.SingleClickListener
import com.tencent.wegame.qrlogin.api.QRLoginProtocol
import com.tencent.wegame.service.business.AskLoginCallback
import com.tencent.wegame.service.business.LoginServiceProtocol
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.service.business.search.SearchServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import lib.common.foundation.log.AppLog
import lib.common.foundation.util.NetworkUtils
import infra.platform.service.manager.ServiceManager
import lib.permission.core.PermissionHelper
import java.lang.reflect.InvocationTargetException

/**
 * Header controller for one tab; mContext is cast to Activity in several places and to
 * FragmentActivity for the camera request, so it must be an activity of that kind.
 */
open class MainTabHeaderController(private val mContext: Context, private val mContentView: View, private val tabType: TabType) {



    /**
     * 显示签到红点
     */
    fun showSignRedPoint() {
        mContentView.findViewById<ImageView>(R.id.sign_redpoint).visibility = View.VISIBLE
    }

    /**
     * Visibility is set per tab first; the QR-service check after the when runs for every tab, so
     * it overrides the scan icon set above (for the mine tab, INVISIBLE becomes VISIBLE when the
     * service is registered).
     */
    open fun setupTabViews() {
        when (tabType) {
            TabType.mine -> {
                run {
                    mContentView.findViewById<ImageView>(R.id.messageId).visibility = View.VISIBLE
                    mContentView.findViewById<ImageView>(R.id.searchId).visibility = View.INVISIBLE
                    mContentView.findViewById<ImageView>(R.id.scaningId).visibility = View.INVISIBLE
                    mContentView.findViewById<ImageView>(R.id.weGameId).visibility = View.INVISIBLE
                    mContentView.findViewById<ImageView>(R.id.messageId).setImageResource(R.drawable.message_icon2)
                    mContentView.findViewById<ImageView>(R.id.messageId).setOnClickListener {
                        UserEventReporter.report(UserEventIds.personalpage_firstpage.msg_box_click)
                        val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)
                        // A logged-out user is sent to the login page and the handler returns, so
                        // the message box route opens only for logged-in users.
                        if (!sessionService.isUserLoggedIn) {
                            val uri = Uri.Builder()
                                .scheme(mContext.resources.getString(R.string.app_page_scheme))
                                .authority("app_login")
                                .build()
                            RouteUtils.openUri(mContext, uri)
                            return@setOnClickListener
                        }
                        val uri = Uri.Builder()
                            .scheme(mContext.resources.getString(R.string.app_page_scheme))
                            .authority("msgbox")
                            .build()
                        RouteUtils.openUri(mContext, uri)
                    }
                }

            }
            TabType.home -> {
                run {
                    // A null service means no search feature is registered, so the icon is removed
                    // with GONE and takes no layout space.
                    val searchServiceProtocol = ServiceManager.getService(SearchServiceProtocol::class.java)
                    if (searchServiceProtocol == null) {
                        mContentView.findViewById<ImageView>(R.id.searchId).visibility = View.GONE
                    } else mContentView.findViewById<ImageView>(R.id.searchId).visibility = View.VISIBLE

                    // The sign icon is shown only when some handler can open the signin route.
                    if (hasSignInRoute()) {
                        mContentView.findViewById<ImageView>(R.id.signId).visibility = View.VISIBLE
                    } else {
                        mContentView.findViewById<ImageView>(R.id.signId).visibility = View.GONE
                    }

                    mContentView.findViewById<ImageView>(R.id.messageId).visibility = View.GONE
                }

            }
            TabType.store -> {
                mContentView.findViewById<ImageView>(R.id.messageId).visibility = View.GONE
                mContentView.findViewById<ImageView>(R.id.scaningId).visibility = View.GONE
            }
            else -> {}
        }

        val qrLoginService = ServiceManager.getService(QRLoginProtocol::class.java)
        if (qrLoginService == null) {
            mContentView.findViewById<ImageView>(R.id.scaningId).visibility = View.GONE
        } else mContentView.findViewById<ImageView>(R.id.scaningId).visibility = View.VISIBLE

        // 在这里进行扫码权限的声明
        permissionHelper = PermissionHelper()
        // The grant callback checks the QR service again at grant time and then opens the
        // barcode_scan route with confirm_login=1 through the app router.
        permissionHelper?.setOnGrantListener(
            object : PermissionHelper.OnGrantListener {
                override fun onGrant(grantedPermissions: Array<String>?, allPermissionsGranted: Array<String>?) {
                    if (ServiceManager.getService(QRLoginProtocol::class.java) != null) {
                        val route = mContext.resources.getString(R.string.app_page_scheme) + "://" + "barcode_scan" + "?confirm_login=1"
                        AppRouter.getInstance().openUrl(mContext as Activity, route)
                        ServiceManager.getService(ReportServiceProtocol::class.java).reportEvent(mContext, "scan_button_click")
                    }
                }
            }
        )
        // A denied camera permission only shows a toast; the scan page is not opened.
        permissionHelper?.setOnDenyListener(DeniedPermissionHandler)
        mContentView.findViewById<ImageView>(R.id.searchId).setOnClickListener {
            val router = AppRouter.getInstance()
            router.openUrl(
                mContext as Activity, mContext.resources.getString(R.string.app_page_scheme) + "://search_main?from=main&confirm_login=1"
            )
        }
        // Clicking scan only requests the camera permission; the scan page opens from the grant
        // listener above, so nothing happens before setupTabViews has created permissionHelper.
        mContentView.findViewById<ImageView>(R.id.scaningId).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                permissionHelper?.request(mContext as FragmentActivity, arrayOf(Manifest.permission.CAMERA), null)
            }
        })
        mContentView.findViewById<ImageView>(R.id.weGameId).setOnClickListener(WeGameClickListener)
        mContentView.findViewById<ImageView>(R.id.signId).setOnClickListener(SignClickListener())
    }

    /**
     * Builds "<scheme>://signin", resolves it and asks whether anything can handle the result;
     * setupTabViews uses this to decide whether to show the sign icon.
     */
    fun hasSignInRoute(): Boolean {
        val appPageScheme = mContext.resources.getString(R.string.app_page_scheme)
        val routeUri = Uri.Builder().scheme(appPageScheme).authority("signin").build()
        return RouteUtils.canHandle(mContext, RouteUtils.resolve(mContext, routeUri))
    }

    /**
     * Allows at most one click per second and only records the time of allowed clicks. With
     * lastClickTime 10000, a click at 10800 gives 800, not over 1000, so it is refused and the
     * time is kept; a click at 11001 is allowed and stores 11001. The first click always passes
     * because the time starts at 0.
     */
    fun isClickAllowed(): Boolean {
        val nowTime = System.currentTimeMillis()
        val isClickAllowed = nowTime - lastClickTime > 1000
        if (isClickAllowed) {
            lastClickTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    /**
     * Shows the title in the TTTGB font, hides the logo icon while keeping its space, and shows
     * the divider line.
     */
    fun setGameName(title: String) {
        mContentView.findViewById<TextView>(R.id.gameName).visibility = View.VISIBLE
        mContentView.findViewById<TextView>(R.id.gameName).typeface =
            FontUtils.getTypeface(mContext, "TTTGB.otf")
        mContentView.findViewById<TextView>(R.id.gameName).text = title
        mContentView.findViewById<ImageView>(R.id.weGameId).visibility = View.INVISIBLE
        mContentView.findViewById<View>(R.id.dividerLine).visibility = View.VISIBLE
    }

    fun setDividerVisible(isVisible: Boolean) {
        mContentView.findViewById<View>(R.id.dividerLine).visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }
    /**
     * INVISIBLE keeps the red point's layout space, unlike GONE.
     */
    fun hideSignRedPoint() {
        mContentView.findViewById<ImageView>(R.id.sign_redpoint).visibility = View.INVISIBLE
    }

    /**
     * urlOther不为空且loop、loopOther均为0时，主态循环1次；
     * urlOther不为空时，主态播放完后切换为urlOther。
     *
     * @param url    主态地址
     * @param loop   主态循环
     * @param urlOther other地址
     * @param loopOther other循环
     */
    fun loadSignIcon(url: String?, loop: Int, urlOther: String?, loopOther: Int) {
        logger.info("url：$url;loop:$loop;url_other:$urlOther;loop_other:$loopOther")
        var loopLocal = loop
        // Example: urlOther "a.webp" with loop 0 and loopOther 0 sets loopLocal to 1, so the
        // switch delay becomes one cycle times 1.6 rather than times 0.6.
        if (!TextUtils.isEmpty(urlOther) && loopLocal == 0 && loopOther == 0) {
            loopLocal = 1
        }

        // The 1 px rounding is passed to Glide both as a plain transform and wrapped in
        // WebpDrawableTransformation, so animated WebP frames get the same corners as static
        // images.
        val roundedCorners = RoundedCorners(1)

        val webpTransformation = WebpDrawableTransformation(roundedCorners)

        val activity = mContext as Activity
        // Glide.with throws for a destroyed activity, so loading is skipped once the activity is
        // finishing or destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {

            val requestBuilder = Glide.with(activity).load(url)

            requestBuilder.listener(SignImageLoadListener(loopLocal, urlOther, loopOther))

            // Skipping the memory cache makes each call decode a new drawable before the listener
            // sets its loop count.
            requestBuilder.optionalTransform(roundedCorners)
                .optionalTransform(WebpDrawable::class.java, webpTransformation)
                .skipMemoryCache(true)
                .into(mContentView.findViewById<View>(R.id.signId) as ImageView)
        }

    }

    /**
     * 加载签到图标并设置循环次数
     *
     * @param url 图片地址
     * @param loopCount 循环次数
     */
    private fun loadSignImageAsync(url: String?, loopCount: Int) {
        // Second stage of the sign icon: same transforms and activity check as loadSignIcon, but
        // the listener only sets the loop count and schedules no further switch.
        val roundedCorners = RoundedCorners(1)
        val webpTransformation = WebpDrawableTransformation(roundedCorners)
        val activity = mContext as Activity
        if (!activity.isFinishing && !activity.isDestroyed) {
            val requestBuilder = Glide.with(activity).load(url)

            requestBuilder
                .listener(object : RequestListener<Drawable> {
                    // resource!! and the cast in setGifLoopCount require a non-null WebpDrawable,
                    // so this URL must decode to an animated WebP; returning false lets Glide
                    // still put the image into the view.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // 设置gif循环次数
                        setGifLoopCount(resource!!, loopCount)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
            requestBuilder.optionalTransform(roundedCorners)
                .optionalTransform(WebpDrawable::class.java, webpTransformation)
                .skipMemoryCache(true)
                .into(mContentView.findViewById<View>(R.id.signId) as ImageView)
        }

    }

    /**
     * The cast fails with ClassCastException for any drawable that is not a WebpDrawable.
     */
    private fun setGifLoopCount(resource: Drawable?, loop: Int) {
        // 设置gif循环次数
        val webpDrawable = resource as WebpDrawable
        webpDrawable.setLoopCount(loop)
    }

    /**
     * Right padding D3 and bottom padding top_padding_height apply in both cases; only the top
     * padding changes, top_padding_height when the game name is hidden and 0 otherwise.
     */
    fun updateSignPadding(hideGameName: Boolean) {
        if (hideGameName) {
            mContentView.findViewById<ImageView>(R.id.signId).setPadding(0,mContext.resources.getDimension(R.dimen.top_padding_height).toInt(), mContext.resources.getDimension(R.dimen.D3).toInt(), mContext.resources.getDimension(R.dimen.top_padding_height).toInt())
        } else {
            mContentView.findViewById<ImageView>(R.id.signId).setPadding(0,0, mContext.resources.getDimension(R.dimen.D3).toInt(), mContext.resources.getDimension(R.dimen.top_padding_height).toInt())
        }
    }

    /**
     * 获取gif时长
     *
     * @param drawable 图片
     *
     * @return durationCount 时长
     */
    private fun computeGifDuration(drawable: Drawable?): Int {
        // Returns the length of one animation cycle in milliseconds as the sum of per-frame
        // delays, reaching the decoder through drawable.state.frameLoader.gifDecoder by
        // reflection.
        val gifDrawable = drawable as WebpDrawable
        try {
            // These reads depend on private field names "state", "frameLoader" and "gifDecoder". If
            // one is renamed, the reflection exception is logged and 0 is returned, so the icon
            // switch fires at once.
            val stateField = WebpDrawable::class.java.getDeclaredField("state")
            stateField.isAccessible = true

            val frameLoaderField =
                Class.forName("com.bumptech.glide.integration.webp.decoder.WebpDrawable\$WebpState").getDeclaredField("frameLoader")
            frameLoaderField.isAccessible = true

            val decoderField =
                Class.forName("com.bumptech.glide.integration.webp.decoder.WebpFrameLoader").getDeclaredField("gifDecoder")
            decoderField.isAccessible = true

            val gifDecoder = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder")
            // Walks the private object chain from the drawable to its frame decoder; each get uses
            // the field made accessible just above.
            val decoder = decoderField.get(frameLoaderField.get(stateField.get(drawable)))

            val getDelayMethod = gifDecoder.getMethod("getDelay", Integer.TYPE)
            getDelayMethod.isAccessible = true

            val frameCount = gifDrawable.frameCount
            var durationCount = 0
            // Example: 10 frames with 100 ms delay each give 1000. A drawable with 0 frames gives
            // 0.
            for (i in 0 until frameCount) {
                val duration = getDelayMethod.invoke(decoder, i) as Int
                durationCount += duration
            }
            return durationCount

        } catch (e: NoSuchFieldException) {
            logger.error(Log.getStackTraceString(e))
        } catch (e: ClassNotFoundException) {
            logger.error(Log.getStackTraceString(e))
        } catch (e: IllegalAccessException) {
            logger.error(Log.getStackTraceString(e))
        } catch (e: NoSuchMethodException) {
            logger.error(Log.getStackTraceString(e))
        } catch (e: InvocationTargetException) {
            logger.error(Log.getStackTraceString(e))
        }

        return 0
    }

    /**
     * The time is stored in memory and written right away only if the sign icon was clicked
     * before; otherwise it is written on a later sign click or a successful login from that click.
     */
    fun setSignTime(signTime: Long) {
        this.signTime = signTime
        if (this.signClicked) {
            PreferenceUtils.putLong(mContext, SIGN_SET_SP, ServiceManager.getService(SessionServiceProtocol::class.java).userId(), this.signTime)
        }
    }

    /**
     * Listener for the first sign image; it holds the second URL and its loop count until the
     * first animation ends.
     */
    private inner class SignImageLoadListener(private val loop: Int, private val urlOther: String?, private val loopOther: Int) :
        RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // 设置gif循环次数
            setGifLoopCount(resource!!, loop)
            val delayTime = 0.6f
            // Delay is one cycle times (loops + 0.6). Example: a 1000 ms cycle with loop 1 gives
            // 1600 ms, adding 60% of a cycle as slack before switching.
            val duration = computeGifDuration(resource) * (loop.toFloat() + delayTime)
            // The switch is posted on the sign view, so it runs on the main thread after the
            // delay; with an empty urlOther the first image stays.
            if (!TextUtils.isEmpty(urlOther)) {
                // 切换到urlOther
                mContentView.findViewById<ImageView>(R.id.signId).postDelayed(
                    SignIconDelayRunnable(),
                    duration.toLong()
                )
            }
            // Returning false lets Glide set the drawable into the target itself.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        /**
         * Starts the second stage with urlOther and loopOther when the posted delay ends.
         */
        private inner class SignIconDelayRunnable : Runnable {
            override fun run() {
                loadSignImageAsync(urlOther, loopOther)
            }
        }
    }

    /**
     * Sign icon click: sends a logged-out user to forced login and a logged-in user straight to
     * the signin page, then stores the sign time and reports the click.
     */
    private inner class SignClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // Clicks within one second of the last allowed one are dropped before any state
            // changes.
            if (!isClickAllowed()) return
            // Once true, later setSignTime calls write the time to preferences right away.
            signClicked = true
            // 点击完消失红点
            val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)!!
            if (!sessionService.isUserLoggedIn) {
                // 去登陆的框
                val loginService = ServiceManager.getService(LoginServiceProtocol::class.java)
                loginService.askToForceLogin(mContext as Activity, SignLoginCallback())
            } else {
                mContentView.findViewById<ImageView>(R.id.sign_redpoint).visibility = View.INVISIBLE
                val uri = Uri.Builder().scheme(mContext.resources.getString(R.string.app_page_scheme))
                    .authority("signin")
                    .build()
                RouteUtils.openUri(mContext, uri)
            }

            // DEFAULT_SIGN_TIME means no time was set; any other value is written on every allowed
            // click, whether or not the user is logged in.
            if (signTime != DEFAULT_SIGN_TIME) {
                PreferenceUtils.putLong(
                    mContext,
                    SIGN_SET_SP,
                    ServiceManager.getService(
                        SessionServiceProtocol::class.java
                    ).userId(),
                    signTime
                )
            }

            // Both reports are sent only when the network is available; offline clicks are not
            // reported.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                ReportHelper.report(UserEventIds.clockin.mainmenu_entry, null)
                val reportService = ServiceManager.getService(ReportServiceProtocol::class.java)
                reportService.reportEvent(mContext as Activity, "06002001")
            }

        }

        /**
         * After a successful forced login it repeats the logged-in branch: hides the red point,
         * writes the sign time and opens signin; a failed login does nothing.
         */
        private inner class SignLoginCallback : AskLoginCallback {

            override fun onLoginResult(isSucceed: Boolean) {
                if (isSucceed) {
                    mContentView.findViewById<ImageView>(R.id.sign_redpoint).visibility = View.INVISIBLE
                    if (signTime != DEFAULT_SIGN_TIME) {
                        PreferenceUtils.putLong(
                            mContext,
                            SIGN_SET_SP,
                            ServiceManager.getService(SessionServiceProtocol::class.java).userId(),
                            signTime
                        )
                    }
                    val uri = Uri.Builder().scheme(mContext.resources.getString(R.string.app_page_scheme))
                        .authority("signin")
                        .build()
                    RouteUtils.openUri(mContext, uri)
                }
            }
        }

    }

    /**
     * Shared by every controller; shows the common_view_top_handler string as a toast.
     */
    private object DeniedPermissionHandler : PermissionHelper.OnDenyListener {
        override fun onDeny(permissions: Array<String>?) {
            ToastUtils.show(ResourceUtils.getString(R.string.common_view_top_handler))
        }
    }

    private object WeGameClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    companion object {

        /**
         * Sentinel meaning no sign time has been set; the writes in this class check against it.
         */
        private const val DEFAULT_SIGN_TIME = 1L

        private val logger = AppLog.Logger("MainActivity", "CommonViewTopHandler")

        /**
         * Preference name passed with the user id and time when the sign time is written.
         */
        private const val SIGN_SET_SP = "SIGN_SET_SP"

    }

    /**
     * Null until setupTabViews runs; the safe calls make the scan click a no-op before that.
     */
    private var permissionHelper: PermissionHelper? = null

    /**
     * Time of the last allowed sign click in milliseconds, used by isClickAllowed.
     */
    private var lastClickTime: Long = 0
    /**
     * Latest time passed to setSignTime, or DEFAULT_SIGN_TIME if none was set.
     */
    private var signTime = DEFAULT_SIGN_TIME

    // 判断是否已经完成了一次sign的click
    private var signClicked = false
}
