/*
 * Holds the event id strings as compile-time constants, one nested object per page, so a call site
 * can pass a value such as UserEventIds.clockin.mainmenu_entry to UserEventReporter.report.
 */
package com.tencent.wegame.core.report

/**
 * Ids of the user events the app reports, grouped by page.
 */
object UserEventIds {
    /** The app update dialog. */
    object appVersionUpdate {
        const val dailog_exposure = "app_version_update_dialog_exposure"
        const val update_click = "app_version_update_click"
        const val cancel_click = "app_version_update_cancel_click"
    }

    /** The Me page's header. */
    object personalpage_firstpage {
        const val msg_box_click = "personalpage_firstpage_msg_box_click"
    }

    /** Daily sign-in. */
    object clockin {
        const val mainmenu_entry = "clockin_mainmenu_entry"
    }
}
