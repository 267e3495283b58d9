// Views of res/layout/item_info_flow.xml, looked up by id on the view holding the layout
// (what Kotlin Android Extensions generated before Kotlin 2).
package kotlinx.android.synthetic.main.item_info_flow.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.moment.R

/** The row's picture. */
val View.iv_article: ImageView get() = findViewById(R.id.iv_article)

/** The row's title. */
val View.tv_title: TextView get() = findViewById(R.id.tv_title)

/** How long ago the row was published. */
val View.tv_author: TextView get() = findViewById(R.id.tv_author)

/** The comment count and its icon. */
val View.tv_comment_num: TextView get() = findViewById(R.id.tv_comment_num)
/**
 * The icon next to the comment count. Like every property here, each read searches the row view
 * again, and the row itself is checked before its descendants.
 */
val View.iv_comment_num: ImageView get() = findViewById(R.id.iv_comment_num)

/** The play mark over a video row's picture. */
val View.iv_video_play: ImageView get() = findViewById(R.id.iv_video_play)
