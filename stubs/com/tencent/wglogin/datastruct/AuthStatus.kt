// Stand-in for the WG login SDK (not the real SDK): the kinds of auth change an AuthEvent carries.
package com.tencent.wglogin.datastruct

/**
 * Auth status of the login SDK.
 */
class AuthStatus private constructor() {
    /** An auth was created (login) or cleared (logout). */
    enum class Type {
        AUTH_CREATED,
        AUTH_CLEARED
    }
}
