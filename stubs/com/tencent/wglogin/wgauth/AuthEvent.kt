// Stand-in for the WG login SDK (not the real SDK): an auth change, as handed to auth listeners.
package com.tencent.wglogin.wgauth

import com.tencent.wglogin.datastruct.AuthStatus

/**
 * One auth change. Callers read it as [status] or [type] (the same value).
 */
class AuthEvent(val status: AuthStatus.Type) {
    val type: AuthStatus.Type
        get() = status
}
