/*
 * Translates sound status between the SDK's SoundStatusType and the wrapper enum by code.
 * Converting to the SDK throws if no SDK entry has that code.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SoundStatusType

fun SoundStatusType.toVcmdSoundStatus(): VcmdSoundStatus = VcmdSoundStatus.fromCode(code)

@Throws(Exception::class)
internal fun VcmdSoundStatus.toUSDKSoundStatus(): SoundStatusType {
    return SoundStatusType.entries.firstOrNull { it.code == code }
        ?: throw Exception("Unknown VcmdSoundStatus with code = $code")
}
