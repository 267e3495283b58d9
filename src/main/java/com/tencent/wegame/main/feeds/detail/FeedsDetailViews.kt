/*
 * Adds two helpers to BaseActivity for detail screens: a short name for the content view, and a
 * way to swap a ViewStub for a view built in code.
 */
package com.tencent.wegame.main.feeds.detail

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.tencent.wegame.core.appbase.BaseActivity
import lib.common.framework.ui.ViewCreator

/** The root of the screen's content (the view given to setContentView). */
internal val BaseActivity.rootView: View
    get() = contentView

/**
 * Puts the view that [creator] makes in the place of the ViewStub [stubId] (same position and
 * layout params). Once the stub is replaced, later calls (a reload binds again) leave it as it is.
 */
internal fun BaseActivity.inflateViewStub(creator: ViewCreator, stubId: Int) {
    // Returns quietly once the stub is gone, which is what makes repeated calls harmless.
    val stub = findViewById<ViewStub>(stubId) ?: return
    val parent = stub.parent as ViewGroup
    // The index is read before removal, so the new view takes the stub's exact slot.
    val index = parent.indexOfChild(stub)
    val view = creator.createView(parent)
    // removeViewInLayout avoids a separate layout request; the addView call that follows requests
    // one anyway.
    parent.removeViewInLayout(stub)
    parent.addView(view, index, stub.layoutParams)
}
