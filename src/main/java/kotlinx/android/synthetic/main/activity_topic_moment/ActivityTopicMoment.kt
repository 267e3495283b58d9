// Views of res/layout/activity_topic_moment.xml, looked up by id on the activity showing the layout
// (what Kotlin Android Extensions generated before Kotlin 2).
package kotlinx.android.synthetic.main.activity_topic_moment

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.tencent.wegame.moment.R

/**
 * Each getter searches the activity's view tree again on every read. Code that reads one view many
 * times, for example per scroll or per bind, pays a full search each time unless it keeps the
 * result in a local.
 */
val Activity.appbar_view: AppBarLayout get() = findViewById(R.id.appbar_view)
val Activity.count_desc: TextView get() = findViewById(R.id.count_desc)
val Activity.start_title_view: TextView get() = findViewById(R.id.start_title_view)
val Activity.start_left_pound_icon_view: View get() = findViewById(R.id.start_left_pound_icon_view)
val Activity.start_right_pound_icon_view: View get() = findViewById(R.id.start_right_pound_icon_view)
/**
 * This name, its R class and its id are shared with activity_moment_game's extension. Whichever
 * package a file imports supplies the property, so importing both in one file makes the name
 * ambiguous.
 */
val Activity.order_selector_btn_view: TextView get() = findViewById(R.id.order_selector_btn_view)
val Activity.statusbar_placeholder_view: View get() = findViewById(R.id.statusbar_placeholder_view)
val Activity.left_nav_back_black_btn_view: View get() = findViewById(R.id.left_nav_back_black_btn_view)
val Activity.left_nav_back_white_btn_view: View get() = findViewById(R.id.left_nav_back_white_btn_view)
val Activity.initial_title_view: TextView get() = findViewById(R.id.initial_title_view)
val Activity.left_pound_icon_view: View get() = findViewById(R.id.left_pound_icon_view)
val Activity.title_view: TextView get() = findViewById(R.id.title_view)
val Activity.right_pound_icon_view: View get() = findViewById(R.id.right_pound_icon_view)
/**
 * Also declared in the activity_moment_game package with the same id, so the same import rule
 * applies.
 */
val Activity.page_helper_root_view: View get() = findViewById(R.id.page_helper_root_view)
val Activity.topic_moment_publish: View get() = findViewById(R.id.topic_moment_publish)
