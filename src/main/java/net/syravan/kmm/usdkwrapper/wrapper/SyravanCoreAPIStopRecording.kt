package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The label given to catchValue is this function's own name, "stopRecording".
 */
internal suspend fun stopRecording() {
    catchValue(::stopRecording.name) {
        SyravanCoreAPI.stopRecording()
    }
}
