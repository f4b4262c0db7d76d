/*
 * Failure kinds from media conversion. Each message embeds code and reason, so ConversionError(1)
 * reads "code = 1, reason = null".
 */
package net.syravan.soundboard.framework.mediaconverter

sealed class MediaConverterException(
    code: Int? = null,
    reason: String? = null,
) : Exception("code = $code, reason = $reason") {
    class InvalidSession() : MediaConverterException()
    class Cancelled() : MediaConverterException()
    class ConversionError(code: Int) : MediaConverterException(code = code)
}
