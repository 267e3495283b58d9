package com.tencent.wegame.framework.common.view.progressbutton

import com.fire.gamer.R

/**
 * How a download/reservation button looks in each [ButtonState]: its default label, fill and
 * colours. One controller can style many buttons.
 */
class ButtonUIController(
    private val progressColor: Int = 0x334C8BF5,
    private val textColor: Int = 0xFF4C8BF5.toInt()
) {
    enum class ButtonState {
        PREPARE_DOWNLOAD, DOWNLOADING, STOP_DOWNLOAD, INSTALL_APP, OPEN_APP, PREPARE_RESERVATION, ALREADY_RESERVED
    }

    /** Shows [state]: [text] when it is not empty, else the state's own label. */
    fun setState(button: WGProgressButton, state: ButtonState, text: String?) {
        button.setTextColor(textColor)
        button.setProgressColor(progressColor)
        // Downloading and paused keep the fill they reached; the other states show none.
        val progress = when (state) {
            ButtonState.DOWNLOADING, ButtonState.STOP_DOWNLOAD -> button.progress.toInt()
            else -> 0
        }
        button.setProgressText(if (text.isNullOrEmpty()) label(button, state) else text, progress)
    }

    fun setText(button: WGProgressButton, text: String, progress: Int) {
        button.setProgressText(text, progress)
    }

    private fun label(button: WGProgressButton, state: ButtonState): String = when (state) {
        // Empty: the button shows the percentage.
        ButtonState.DOWNLOADING -> ""
        ButtonState.PREPARE_DOWNLOAD -> button.context.getString(R.string.download_button_download)
        ButtonState.STOP_DOWNLOAD -> button.context.getString(R.string.download_button_continue)
        ButtonState.INSTALL_APP -> button.context.getString(R.string.download_button_install)
        ButtonState.OPEN_APP -> button.context.getString(R.string.download_button_open)
        ButtonState.PREPARE_RESERVATION -> button.context.getString(R.string.download_button_reserve)
        ButtonState.ALREADY_RESERVED -> button.context.getString(R.string.download_button_reserved)
    }
}
