package com.tencent.wegame.moment.fmmoment.sections

import android.widget.TextView
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.models.FeedUndefineBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SectionsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun undefinedContentShowsUnsupportedOrErrorText() {
        val view = ContentUndefineView(context)
        val text = view.findViewById<TextView>(MomentViewIds.content_undefine_text)

        view.bind(FeedUndefineBean().apply { iid = "f1" })
        assertEquals(context.getString(com.fire.gamer.R.string.feed_undefine_text), text.text.toString())

        view.bind(FeedUndefineBean())
        assertEquals(context.getString(com.fire.gamer.R.string.feed_error_text), text.text.toString())
    }
}
