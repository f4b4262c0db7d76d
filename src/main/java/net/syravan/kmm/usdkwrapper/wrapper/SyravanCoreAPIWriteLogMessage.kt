package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * logLevel is mapped to the SDK's own level type on every call.
 */
internal suspend fun writeLogMessage(message: String, logLevel: VcmdLogLevel) {
    catchValue(::writeLogMessage.name) {
        SyravanCoreAPI.writeLogMessage(message, logLevel.toUSDKLogLevel())
    }
}
