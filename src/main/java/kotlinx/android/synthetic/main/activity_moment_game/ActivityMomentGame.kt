// Views of res/layout/activity_moment_game.xml, looked up by id on the activity showing the layout
// (what Kotlin Android Extensions generated before Kotlin 2).
package kotlinx.android.synthetic.main.activity_moment_game

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.views.TopicMomentTabIndicatorView

/**
 * page_helper_root_view and order_selector_btn_view are declared again, with the same R class and
 * ids, in the activity_topic_moment package. The caller's import decides which extension it gets;
 * both find the same view.
 */
val Activity.page_helper_root_view: View get() = findViewById(R.id.page_helper_root_view)
val Activity.game_package: ViewGroup get() = findViewById(R.id.game_package)
/**
 * Typed as the tab indicator view; any other class at this id fails with ClassCastException on
 * read.
 */
val Activity.tab_list_view: TopicMomentTabIndicatorView get() = findViewById(R.id.tab_list_view)
val Activity.order_selector_btn_view: TextView get() = findViewById(R.id.order_selector_btn_view)
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.nav_back: View get() = findViewById(R.id.nav_back)
