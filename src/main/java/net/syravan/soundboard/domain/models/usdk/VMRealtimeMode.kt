/*
 * Realtime mode choices: output only, or input together with output.
 */
package net.syravan.soundboard.domain.models.usdk

enum class VMRealtimeMode {
    ONLY_OUTPUT, INPUT_OUTPUT
}
