/*
 * Lists port directions, with Unknown as the fallback.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

enum class VMAudioPortType {
    Input,
    Output,
    InputOutput,
    Unknown
}
