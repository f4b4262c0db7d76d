package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

suspend fun getOfflineModeEnabled(): Boolean = catchValue("getOfflineModeEnabled") {
    SyravanCoreAPI.isOfflineModeEnabled()
}
