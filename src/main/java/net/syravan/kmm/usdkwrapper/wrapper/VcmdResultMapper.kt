/*
 * Converts between the SDK's VcmdResult and the wrapper enum of the same name by integer code.
 * Converting toward the SDK throws on an unmatched code.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.VcmdResult as VcmdUSDKResult

fun VcmdUSDKResult.toVcmdResult(): VcmdResult = VcmdResult.fromCode(code)

@Throws(Exception::class)
fun VcmdResult.toUSDKResult(): VcmdUSDKResult {
    return VcmdUSDKResult.entries.firstOrNull { it.code == code }
        ?: throw Exception("Unknown VcmdResult with code = $code")
}
