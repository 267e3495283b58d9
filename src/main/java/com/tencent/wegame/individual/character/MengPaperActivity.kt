/*
 * Uses the role detail layout with a fixed default_head_icon rather than a loaded picture.
 * role_text joins the user id and game id, and either one, if missing, shows as null.
 */
package com.tencent.wegame.individual.character

import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.individual.R

/**
 * A game's battle report of a user (extras KEY_USER_ID, KEY_GAME_ID).
 * Shows the user and game ids; this project holds no more of its content.
 */
class MengPaperActivity : BaseActivity() {
    override fun onCreateActivity() {
        setContentView(R.layout.activity_role_detail)
        findViewById<ImageView>(R.id.role_head).setImageResource(R.drawable.default_head_icon)
        findViewById<TextView>(R.id.role_text).text = "${intent.getStringExtra(KEY_USER_ID)} · ${intent.getStringExtra(KEY_GAME_ID)}"
    }
}
