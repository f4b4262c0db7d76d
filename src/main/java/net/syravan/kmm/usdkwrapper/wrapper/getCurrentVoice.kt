package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The core API's voice string is returned as is, with no empty-to-null mapping.
 */
suspend fun getCurrentVoice(): String = catchValue("getCurrentVoice") {
    SyravanCoreAPI.getCurrentVoice()
}
