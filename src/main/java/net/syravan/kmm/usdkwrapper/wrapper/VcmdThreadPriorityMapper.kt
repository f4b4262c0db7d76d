/*
 * Converts thread priority between the SDK and wrapper enums by matching codes. Going to the SDK,
 * Unknown (-999) throws unless some SDK entry also carries -999.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.VcmdThreadPriority as VcmdUSDKThreadPriority

fun VcmdUSDKThreadPriority.toVcmdThreadPriority(): VcmdThreadPriority = VcmdThreadPriority.fromCode(code)

@Throws(Exception::class)
internal fun VcmdThreadPriority.toUSDKThreadPriority(): VcmdUSDKThreadPriority {
    return VcmdUSDKThreadPriority.entries.firstOrNull { it.code == code }
        ?: throw Exception("Unknown VcmdThreadPriority with code = $code")
}
