package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The key is passed unchanged, and an empty result is returned as an empty string, not null.
 */
suspend fun getParameterString(key: String): String = catchValue("getStringParameter") {
    SyravanCoreAPI.getParameterString(key)
}
