package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

suspend fun getInputCorrectionName(): String = catchValue("getInputCorrectionName") {
    SyravanCoreAPI.getInputCorrectionName()
}
