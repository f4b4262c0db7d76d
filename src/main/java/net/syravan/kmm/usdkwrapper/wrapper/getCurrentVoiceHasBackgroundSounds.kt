package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

suspend fun getCurrentVoiceHasBackgroundSounds(): Boolean = catchValue("getCurrentVoiceHasBackgroundSounds") {
    SyravanCoreAPI.currentVoiceHasBackgroundSounds()
}
