package com.tencent.wegame.face.api

import android.content.Context
import android.widget.TextView
import framework.core.service.provider.IProvider

/**
 * Emoji ("face") support, registered by the face module when it is in the build (it is loaded by
 * class name and may be absent, so lookups can return null).
 */
interface FaceServiceProtocol : IProvider {
    /** Prepares the face resources; called once at app start. */
    fun init(context: Context)

    /** Shows [text] in [textView] with its face codes replaced by their images. */
    fun parseFaceText(context: Context, textView: TextView, text: String)
}
