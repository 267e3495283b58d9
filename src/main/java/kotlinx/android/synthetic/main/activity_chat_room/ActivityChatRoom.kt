// Views of res/layout/activity_chat_room.xml, looked up by id on the activity showing the layout
// (what Kotlin Android Extensions generated before Kotlin 2).
package kotlinx.android.synthetic.main.activity_chat_room

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tencent.wegame.livestream.R
import com.tencent.wegame.moment.views.TopicMomentTabIndicatorView

/**
 * Every property here runs findViewById on each read and caches nothing. The result is cast to the
 * declared type, so if the id belongs to a view of another class, the read throws
 * ClassCastException.
 */
val Activity.playerContainer: FrameLayout get() = findViewById(R.id.playerContainer)
val Activity.tv_num: TextView get() = findViewById(R.id.tv_num)
val Activity.tv_follow: TextView get() = findViewById(R.id.tv_follow)
val Activity.iv_empty_back: View get() = findViewById(R.id.iv_empty_back)
/**
 * The layout must hold a TopicMomentTabIndicatorView, or a subclass of it, at this id.
 */
val Activity.tab_indicator_view: TopicMomentTabIndicatorView get() = findViewById(R.id.tab_indicator_view)
val Activity.viewpager: ViewPager get() = findViewById(R.id.viewpager)
