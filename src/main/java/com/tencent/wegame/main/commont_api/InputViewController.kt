/*
 * Extends ViewCreator with the view it makes; contentView is only promised after createView has
 * run.
 */
package com.tencent.wegame.main.commont_api

import android.view.View
import lib.common.framework.ui.ViewCreator

/** The view of the comment input bar; [contentView] is there once [createView] has made it. */
interface InputViewController : ViewCreator {
    val contentView: View
}
