/*
 * Maps each app-level performance quality to the wrapper library's VcmdPerformanceQuality through
 * an exhaustive when, so a new enum entry fails to compile until it is mapped.
 */
package net.syravan.soundboard.domain.models.usdk

import net.syravan.kmm.usdkwrapper.wrapper.VcmdPerformanceQuality

fun VMAudioPerformanceQuality.toVcmdPerformanceQuality(): VcmdPerformanceQuality {
    return when (this) {
        VMAudioPerformanceQuality.Low -> VcmdPerformanceQuality.LowPerformance
        VMAudioPerformanceQuality.Medium -> VcmdPerformanceQuality.MediumPerformance
        VMAudioPerformanceQuality.High -> VcmdPerformanceQuality.HighPerformance
        // Auto has no counterpart of its own here and resolves to the same value as Low.
        VMAudioPerformanceQuality.Auto -> VcmdPerformanceQuality.LowPerformance
    }
}
