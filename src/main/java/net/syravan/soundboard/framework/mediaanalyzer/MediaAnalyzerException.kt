/*
 * Failure kinds from media probing. Each message embeds code and reason, so AnalysisError(1) reads
 * "code = 1, reason = null".
 */
package net.syravan.soundboard.framework.mediaanalyzer

sealed class MediaAnalyzerException(
    code: Int? = null,
    reason: String? = null,
) : Exception("code = $code, reason = $reason") {
    class InvalidSession() : MediaAnalyzerException()
    class AnalysisError(code: Int) : MediaAnalyzerException(code = code)
    class ParseError(msg: String) : MediaAnalyzerException(reason = msg)
}
