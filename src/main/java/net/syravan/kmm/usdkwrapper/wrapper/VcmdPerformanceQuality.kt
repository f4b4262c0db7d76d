/*
 * Performance quality levels keyed by integer code, and fromCode maps any unmatched code, such as
 * 3, to Unknown.
 */
package net.syravan.kmm.usdkwrapper.wrapper

enum class VcmdPerformanceQuality(val code: Int) {
    LowPerformance(0),
    MediumPerformance(1),
    HighPerformance(2),
    Unknown(-999);

    companion object {
        fun fromCode(code: Int): VcmdPerformanceQuality =
            entries.firstOrNull { it.code == code } ?: Unknown
    }
}
