/*
 * A mutable holder that the version check's answer is read into: result and errmsg carry the
 * call's status, and data, when present, holds the package offer.
 */
package com.tencent.wegame.main

/**
 * The version check answer: [data] describes the newest app package, or is null when there is
 * none.
 */
class ResponseAppVersionInfo {
    var result: Int = 0
    var errmsg: String? = null
    var data: VersionData? = null

    class VersionData {
        /** Offered to this build when it equals the build's update flag. */
        var update_flag: Int = 0
        /** Above 0: the update is forced (declining it quits the app). */
        var force_update: Int = 0
        /** The text of the update dialog. */
        var desc: String? = null
        /** Where the new package is downloaded from. */
        var url: String? = null
    }
}
