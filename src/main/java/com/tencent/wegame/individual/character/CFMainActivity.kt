/*
 * Reads its extras once, in onCreateActivity. The head url loads into role_head with
 * default_head_icon as the placeholder, and role_text shows the role id and area id joined by a
 * dot. A missing extra comes back null and prints as the word null.
 */
package com.tencent.wegame.individual.character

import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.individual.R

/**
 * A CF character's detail screen (extras KEY_GAME_OPEN_ID, KEY_GAME_AREA_ID, KEY_GAME_ROLE_ID, KEY_HEAD_IMAGE_URL, KEY_GDPOINTS, KEY_GAME_ID).
 * Shows the character's head and ids; this project holds no more of its content.
 */
class CFMainActivity : BaseActivity() {
    override fun onCreateActivity() {
        setContentView(R.layout.activity_role_detail)
        ImageLoader.get(this).load(intent.getStringExtra(KEY_HEAD_IMAGE_URL)).placeholder(R.drawable.default_head_icon).into(findViewById<ImageView>(R.id.role_head))
        findViewById<TextView>(R.id.role_text).text = "${intent.getStringExtra(KEY_GAME_ROLE_ID)} · ${intent.getStringExtra(KEY_GAME_AREA_ID)}"
    }
}
