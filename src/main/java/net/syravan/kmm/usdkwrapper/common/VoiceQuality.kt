package net.syravan.kmm.usdkwrapper.common

/**
 * Different quality modes for VM.
 */
enum class VoiceQuality {
    /**
     * There is no explicit code, so the ordinal shifts if entries are reordered.
     */
    Medium,
    High
}
