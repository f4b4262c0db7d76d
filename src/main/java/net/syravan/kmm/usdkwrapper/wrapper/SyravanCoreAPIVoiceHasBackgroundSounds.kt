package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The label is "voiceHasBackgroundSounds", not the SDK method name hasBackgroundSounds.
 */
internal suspend fun voiceHasBackgroundSounds(voiceName: String): Boolean =
    catchValue(::voiceHasBackgroundSounds.name) {
        SyravanCoreAPI.hasBackgroundSounds(voiceName)
    }
