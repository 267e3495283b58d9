// Stand-in for the WG login SDK (not the real SDK): the login channel of a license, with its numeric code.
package com.tencent.wglogin.wgauth

/**
 * How a user logged in. The stand-in names the channels itself; [of] maps a session type given at
 * login (a name or a code) to one, or to null when it names none.
 */
enum class AuthType(val code: Int) {
    QQ(1),
    WX(2),
    PHONE(3);

    companion object {
        fun of(sessionType: String?): AuthType? =
            values().firstOrNull { it.name.equals(sessionType, true) || it.code.toString() == sessionType }
    }
}
