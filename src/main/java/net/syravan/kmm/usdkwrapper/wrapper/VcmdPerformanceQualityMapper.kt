/*
 * Translates performance quality values between the SDK's PerformanceQuality and the wrapper's
 * VcmdPerformanceQuality by matching integer codes. Converting toward the SDK throws when no SDK
 * entry has the same code.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.PerformanceQuality

fun PerformanceQuality.toVcmdPerformanceQuality(): VcmdPerformanceQuality = VcmdPerformanceQuality.fromCode(code)

@Throws(Exception::class)
internal fun VcmdPerformanceQuality.toUSDKPerformanceQuality(): PerformanceQuality {
    return PerformanceQuality.entries.firstOrNull { it.code == code }
        ?: throw Exception("Unknown VcmdPerformanceQuality with code = $code")
}
