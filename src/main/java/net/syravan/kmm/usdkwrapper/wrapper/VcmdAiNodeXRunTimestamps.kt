/*
 * Holds separate timestamp lists for AI node overruns and underruns.
 */
package net.syravan.kmm.usdkwrapper.wrapper

data class VcmdAiNodeXRunTimestamps(
    val aiNodeOverrunTimestamps: List<Long>,
    val aiNodeUnderrunTimestamps: List<Long>
)
