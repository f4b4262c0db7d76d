package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

suspend fun getMuteEnabled(): Boolean = catchValue("getMuteEnabled") {
    // The core mute flag is returned directly as the enabled state.
    SyravanCoreAPI.getMute()
}
