/*
 * Plain string keys shared by the screens that put extras and the detail activities that read
 * them. Both sides must use these same constants.
 */
package com.tencent.wegame.individual.character

// Intent extras of the screens that the character cards open.
const val KEY_USER_ID = "user_id"
const val KEY_USER_AUTHID = "user_authid"
const val KEY_GAME_ID = "game_id"
const val KEY_GAME_OPEN_ID = "game_open_id"
const val KEY_GAME_AREA_ID = "game_area_id"
const val KEY_GAME_ROLE_ID = "game_role_id"
const val KEY_HEAD_IMAGE_URL = "head_image_url"
const val KEY_GAME_MODEL = "game_model"
const val KEY_GDPOINTS = "gd_points"
