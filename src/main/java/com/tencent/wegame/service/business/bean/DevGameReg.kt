/*
 * Plain bean; game_id stays 0 and game_name null until they are set.
 */
package com.tencent.wegame.service.business.bean

/**
 * A game an author is registered as developer of; the author identity text names these games.
 */
class DevGameReg {
    var game_id: Long = 0
    var game_name: String? = null
}
