package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

suspend fun getLoggingEnabled(): Boolean = catchValue("getLoggingEnabled") {
    SyravanCoreAPI.isLoggingEnabled()
}
