/*
 * Checks DialogQueue's singleton ordering. Dialogs enqueued through DialogProvider show one at a
 * time, and destroying the activity whose dialog is showing frees the queue for the next one.
 */
package com.tencent.wegame.core.popup

import android.app.Dialog
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.tencent.wegame.core.dialog.DialogProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogQueueTest {
    /**
     * Wraps an existing dialog in a provider whose createDialog returns it.
     */
    private fun enqueue(dialog: Dialog) = DialogQueue.getInstance().enqueue(object : DialogProvider() {
        override fun createDialog() = dialog
    })

    @Test
    fun dialogsShowOneAtATimeAndADestroyedScreenNoLongerHoldsTheQueue() {
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        enqueue(Dialog(first.get()))
        val waiting = Dialog(second.get())
        enqueue(waiting)
        assertFalse(waiting.isShowing)

        // Once the first activity is destroyed, the next enqueue shows the waiting dialog, and
        // next waits behind it.
        first.pause().stop().destroy()
        val next = Dialog(second.get())
        enqueue(next)
        assertTrue(waiting.isShowing)
        assertFalse(next.isShowing)
        waiting.dismiss()
        // Dismissing advances the queue through the main looper, which must be idled before next
        // shows.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(next.isShowing)
        next.dismiss()
    }
}
