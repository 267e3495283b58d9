/*
 * Lets a caller choose the button text for each state and progress, and react to clicks.
 */
package com.tencent.wegame.main.download_api

import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController

/**
 * update button text
 */
interface DownloadButtonCallback {

    fun getButtonText(button: ButtonUIController.ButtonState, progress: Int): String?


    fun onButtonClick(button: ButtonUIController.ButtonState)
}
