package com.tencent.wegame

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.fire.gamer.R
import com.tencent.wegame.photogallery.ViewPagerFixed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildPipelineTest {
    @Test
    fun appResourcesAndLibraryViewsLoad() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Gamer", context.getString(R.string.app_name))
        val pager = ViewPagerFixed(context)
        assertEquals(0, pager.currentItem)
    }
}
