// Stand-in for the WG login SDK (not the real SDK): the credentials of a logged-in user (user id, locally made token, login channel).
package com.tencent.wglogin.wgauth

/**
 * A login license. The stand-in has no server, so the token is made locally at login.
 */
open class License(userId: String? = null, token: String? = null, authType: AuthType? = null) {
    var userId: String? = userId
        protected set
    var token: String? = token
        protected set
    var authType: AuthType? = authType
        protected set
}
