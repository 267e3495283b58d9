// Views of res/layout/wg_network_error_view.xml, looked up by id on the view holding the layout
// (what Kotlin Android Extensions generated before Kotlin 2).
package kotlinx.android.synthetic.main.wg_network_error_view.view

import android.view.View
import android.widget.ImageView
import com.tencent.wegame.video.R

/** The back button. */
val View.iv_back: ImageView get() = findViewById(R.id.iv_back)

/** The "more" button. */
val View.iv_more: ImageView get() = findViewById(R.id.iv_more)
