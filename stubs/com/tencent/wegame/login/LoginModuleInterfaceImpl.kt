// Stand-in for the login module (not the real SDK): registers the stand-in session and login services.
package com.tencent.wegame.login

import android.content.Context
import com.tencent.wegame.service.business.LoginServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The login module: on init it registers [SessionServiceProtocol] and [LoginServiceProtocol].
 */
class LoginModuleInterfaceImpl : ServiceModule {
    override fun onInit(context: Context?) {
        val appContext = requireNotNull(context) { "the login module needs a context" }.let { it.applicationContext ?: it }
        val session = LoginSession(appContext)
        ServiceManager.getInstance().register(SessionServiceProtocol::class.java, session)
        ServiceManager.getInstance().register(LoginServiceProtocol::class.java, LoginService(session))
    }
}
