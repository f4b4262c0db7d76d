package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

suspend fun getIsRecording(): Boolean = catchValue("getIsRecording") {
    SyravanCoreAPI.isRecording()
}
