package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The key goes straight to the core getParameter, with no validation or trimming here.
 */
suspend fun getParameterFloat(key: String): Float = catchValue("setFloatParameter") {
    SyravanCoreAPI.getParameter(key)
}
