// Views of res/layout/wg_open_player_layout.xml, looked up by id on the view holding the layout
// (what Kotlin Android Extensions generated before Kotlin 2).
package kotlinx.android.synthetic.main.wg_open_player_layout.view

import android.view.View
import android.widget.TextView
import com.tencent.wegame.video.R

/** The tap-to-play hint text. */
val View.tv_hint: TextView get() = findViewById(R.id.tv_hint)
