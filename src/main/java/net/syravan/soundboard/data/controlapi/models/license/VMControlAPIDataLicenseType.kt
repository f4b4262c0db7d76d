/*
 * Control API license tiers, which kotlinx serialization reads and writes as "free" and "pro".
 */
package net.syravan.soundboard.data.controlapi.models.license

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VMControlAPIDataLicenseType {
    @SerialName("free")
    Free,

    @SerialName("pro")
    Pro
}
