/*
 * Maps session status between the SDK and the wrapper by code. Converting to the wrapper falls
 * back to Unknown, while converting to the SDK throws on an unmatched code.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SessionStatus

fun SessionStatus.toVcmdSessionStatus(): VcmdSessionStatus = VcmdSessionStatus.fromCode(code)

@Throws(Exception::class)
internal fun VcmdSessionStatus.toUSDKSessionStatus(): SessionStatus {
    return SessionStatus.entries.firstOrNull { it.code == code }
        ?: throw Exception("Unknown VcmdSessionStatus with code = $code")
}
