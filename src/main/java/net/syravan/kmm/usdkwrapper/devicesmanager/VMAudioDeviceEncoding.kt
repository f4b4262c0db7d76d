/*
 * Lists sample encodings a device can report, with Unknown for anything else.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

enum class VMAudioDeviceEncoding {
    PCM16Bit,
    PCMFloat,
    Unknown
}
