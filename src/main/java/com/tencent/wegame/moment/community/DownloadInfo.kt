/*
 * Carries one downloadable file's size, URL, MD5 digest and version.
 */
package com.tencent.wegame.moment.community

import androidx.annotation.Keep

@Keep
class DownloadInfo {
    var file_size: Long = 0
    var download_url = ""
    var md5 = ""
    var version = 0
}
