package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The label comes from the function reference, so it follows any rename.
 */
internal suspend fun updateAudioEngine() {
    catchValue(::updateAudioEngine.name) {
        SyravanCoreAPI.updateAudioEngine()
    }
}
