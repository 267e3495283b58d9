package com.tencent.wegame.moment.community

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.TextView
import base.common.utils.net.NetworkUtils
import base.http.api.ApiCallback
import base.http.api.ErrorCode
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.scheme.SchemeUtils
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.prefs.PreferenceUtils
import com.tencent.wegame.framework.common.resource.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.community.protocol.GetGiftResponse
import com.tencent.wegame.moment.models.GameInfo
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Date

class GameCommunityActivity {
    /**
     * Shows either the gift float or the badge count, depending on whether the user has already
     * tapped the float.
     */
    class GiftCallback(private val activity: GameCommunityActivity) : ApiCallback<GetGiftResponse> {
        override fun onFailure(call: Call<GetGiftResponse>, errorCode: Int, msg: String, t: Throwable) {
        }

        override fun onResponse(call: Call<GetGiftResponse>, response: GetGiftResponse) {
            // The response can arrive after the host is destroyed, so views must not be touched
            // then.
            if (activity.alreadyDestroyed()) {
                return
            }
            if (response.code == 0 && response.data != null) {
                // This flag becomes true once either tap handler below stores it. While it is
                // false the float is shown, and afterwards only the badge path runs.
                val needShow = PreferenceUtils.get(activity.hostContext, "HAS_PRESSED_GIFT_FLOAT", "pressGiftFloat", false) as Boolean
                if (!needShow) {
                    // The gift layout may be absent from the content view, so every use of it
                    // checks for null first.
                    if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.VISIBLE
                    }
                    activity.contentView.findViewById<TextView>(MomentViewIds.tv_gift_desc).text = response.data!!.showDesc
                    activity.contentView.findViewById<TextView>(MomentViewIds.tv_gift_num).text = "" + response.data!!.leftNum
                    var url = ""
                    // The game id is joined with "&" when the URL already has a query and with "?"
                    // otherwise. For example, "page?a=1" becomes "page?a=1&game_id=7" and "page"
                    // becomes "page?game_id=7".
                    url = if (response.data!!.goUrl.contains('?')) {
                        response.data!!.goUrl + "&game_id=" + activity.gameId
                    } else {
                        response.data!!.goUrl + "?game_id=" + activity.gameId
                    }
                    // With no gifts left, the button is hidden and no click handler is attached.
                    if (response.data!!.leftNum <= 0) {
                        activity.contentView.findViewById<View>(MomentViewIds.tv_getgift).visibility = View.GONE
                    } else {
                        activity.contentView.findViewById<View>(MomentViewIds.tv_getgift).visibility = View.VISIBLE
                        activity.contentView.findViewById<TextView>(MomentViewIds.tv_getgift).setOnClickListener {
                            // Storing the flag first means later responses skip the float and go
                            // to the badge branch.
                            PreferenceUtils.put(activity.hostContext, "HAS_PRESSED_GIFT_FLOAT", "pressGiftFloat", true)
                            if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                                activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.GONE
                                activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = false
                            }
                            // Links in the current or old app scheme open through the router.
                            // Anything else opens in the web view.
                            if (url.startsWith(ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || url.startsWith(ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                                AppRouter.instance().openScheme(activity.hostContext as Activity, url)
                            } else {
                                WebViewActivity.openUrl(activity.hostContext, url, true)
                            }
                        }
                    }

                    // Tapping the float outside the button only dismisses it and stores the flag,
                    // without opening the URL.
                    if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = true
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).setOnClickListener {
                            PreferenceUtils.put(activity.hostContext, "HAS_PRESSED_GIFT_FLOAT", "pressGiftFloat", true)
                            activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.GONE
                            activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = false
                        }
                    }
                } else {
                    if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = false
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.GONE
                    }
                    // The badge appears only for a nonzero count, and only while the stored
                    // pressed-date string differs from today's.
                    if (response.data!!.leftNum != 0) {
                        // The pattern gives an eight-digit year, month and day string, so the red
                        // point stays hidden only for the rest of the day on which it was pressed.
                        val dataFormat = SimpleDateFormat("yyyyMMdd")
                        val date = Date(System.currentTimeMillis())
                        val currentDate = dataFormat.format(date)
                        val pressedRp = PreferenceUtils.get(activity.hostContext, "HAS_PRESSED_REDPOINT", "pressRedPoint", "") as String
                        if (currentDate != pressedRp) {
                            activity.setIsLoaded(true)
                            // Counts above 99 are shown as "99+".
                            activity.badgeView3?.show(response.data!!.leftNum, 99, "99+")
                        }
                    }
                }

            }
        }
    }

    class GameInfoCallback(private val activity: GameCommunityActivity) : ApiCallback<GameInfo> {
        override fun onFailure(call: Call<GameInfo>, errorCode: Int, msg: String, t: Throwable) {

            // The loading indicator and publish button are cleared before any branch, so every
            // failure leaves them hidden.
            if (activity.alreadyDestroyed()) return
            activity.dismissLoading()
            activity.contentView.findViewById<View>(MomentViewIds.moment_publish).visibility =
                    View.GONE
            if (errorCode == 4) {//程序被封禁
                activity.pageHelper?.showError(-1,
                        ResourceUtils.getString(MomentIds.moment_current_closed), null)
                ActivityUtils.setActive(activity.hostActivity, false)
                activity.contentView.findViewById<View>(MomentViewIds.back_whitelist).visibility =
                        View.VISIBLE
                return
            }

            // If a good response was already loaded, a later failed request keeps the current
            // content and shows no error.
            if (activity.mGameInfo != null && activity.mGameInfo?.result == 0) {
                return

            }

            // A previously loaded "closed" result is shown again on failure instead of a generic
            // error.
            if (activity.mGameInfo != null && activity.mGameInfo?.result == 4) {//程序被封禁
                activity.pageHelper?.showError(-1,
                        ResourceUtils.getString(MomentIds.moment_current_closed), null)

                ActivityUtils.setActive(activity.hostActivity, false)
                activity.contentView.findViewById<View>(MomentViewIds.back_whitelist).visibility =
                        View.VISIBLE
                return
            }

            val errorCodeToShow: Int
            val errorMsgToShow: String
            // With no network a network error is shown; otherwise the unknown error is used. Both
            // offer the same retry action.
            if (!NetworkUtils.isNetworkAvailable(activity.hostContext)) {
                errorCodeToShow = PageStateHelper.networkErrorCode
                errorMsgToShow = PageStateHelper.networkErrorMessage
            } else {
                errorCodeToShow = ErrorCode.UNKNOWN.code
                errorMsgToShow = ErrorCode.UNKNOWN.message
            }


            activity.pageHelper.showError(errorCodeToShow, errorMsgToShow,
                    {
                        activity.onVisibilityChangedStatic(false)
                    })
        }

        override fun onResponse(call: Call<GameInfo>, response: GameInfo) {
            if (activity.alreadyDestroyed()) return
            // A nonzero result is handled like a failure. Result 4 shows the closed state with no
            // retry, and any other value shows the unknown error.
            if (response.result != 0) {
                activity.dismissLoading()
                activity.contentView.findViewById<View>(MomentViewIds.moment_publish).visibility =
                        View.GONE
                if (response.result == 4) {// for program is disabled

                    activity.pageHelper?.showError(-1,
                            ResourceUtils.getString(MomentIds.moment_current_closed), null)
                    ActivityUtils.setActive(activity.hostActivity, false)
                    activity.contentView.findViewById<View>(MomentViewIds.back_whitelist).visibility =
                            View.VISIBLE

                } else {
                    activity.pageHelper.showError(ErrorCode.UNKNOWN.code,
                            ErrorCode.UNKNOWN.message,
                            {
                                activity.onVisibilityChangedStatic(false)
                            })
                }
            } else {
                activity.gameTabs = response.tabs
                // This parses as (size ?: 0) > 0, so it is true only when tabs is non-null and
                // non-empty.
                activity.isSpecialTab = activity.gameTabs?.size ?: 0 > 0

                if (activity.isRefreshing) {
                    if (activity.gameTabs!![0].name == ResourceUtils.getString(MomentIds.game_community_activity)) {
                        val tempTab = activity.gameTabs!![0]
                        // If addGameId returns null, the tab gets an empty scheme.
                        tempTab.scheme = SchemeUtils.addGameId(Uri.parse(activity.gameTabs!![0].scheme), activity.gameId)
                                ?: ""
                        // move the activity tab behind the first five tabs
                        if (activity.gameTabs!!.size > 5) {
                            // Because removeAt(0) shifts the rest left, add(5) lands after the
                            // original tabs 1 to 5. For example, [Act,a,b,c,d,e] becomes
                            // [a,b,c,d,e,Act]. With five or fewer tabs, the activity tab stays
                            // first and only its scheme changes.
                            activity.gameTabs!!.removeAt(0)
                            activity.gameTabs!!.add(5, tempTab)
                        }
                    }
                }


                val packageHelper = activity.gamePackageHelper

                packageHelper?.requestGameInfo()

                // mGameInfo is set only on a result of 0. The failure path relies on this to
                // decide whether to keep the current content.
                activity.mGameInfo = response

                // Only a title_tag of exactly 1 counts as having game info.
                activity.hasGameInfo = response.title_tag == 1
                activity.refresh()
            }
        }
    }
}
