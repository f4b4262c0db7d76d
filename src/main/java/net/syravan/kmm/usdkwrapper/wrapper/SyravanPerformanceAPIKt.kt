/*
 * Each core kind owns one bit (1, 2, 4), so several kinds can combine into one mask.
 */
package net.syravan.kmm.usdkwrapper.wrapper

enum class
EnabledCores(val value: Int) {
    IntelCenterCore(1 shl 0),
    AmdCppCore(1 shl 1),
    GpuCudaCore(1 shl 2)
}
