/*
 * Pairs each realtime output channel routing choice with a fixed integer code.
 */
package net.syravan.kmm.usdkwrapper.common

enum class VMRealtimeOutputChannelsMode(val value: Int) {
    VOICE_AND_SOUNDS_MIXED(0),
    ONLY_SOUNDS(1),
    ONLY_VOICE(2),
    VOICE_AND_SOUNDS_SEPARATED(3)
}
