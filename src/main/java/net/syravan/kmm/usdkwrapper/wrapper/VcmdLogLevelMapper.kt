/*
 * Converts between VcmdLogLevel and the SDK LogLevel by matching integer codes.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.LogLevel

@Throws(Exception::class)
internal fun VcmdLogLevel.toUSDKLogLevel(): LogLevel {
    // Unknown (-999) throws unless the SDK LogLevel defines that code.
    return LogLevel.entries.firstOrNull { it.code == this.code }
        ?: throw Exception("Unknown LogLevel with code = $code")
}

internal fun LogLevel.toVcmdLogLevel(): VcmdLogLevel = VcmdLogLevel.fromCode(this.code)
