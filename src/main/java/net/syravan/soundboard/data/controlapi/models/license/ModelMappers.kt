/*
 * Converts license types both ways between the control API's serializable enum and the domain
 * enum, each constant to its namesake.
 */
package net.syravan.soundboard.data.controlapi.models.license

import net.syravan.soundboard.domain.models.common.VMLicenseType

/**
 * Each when is exhaustive over its enum, so adding a constant on either side fails compilation
 * until it is mapped here.
 */
fun VMControlAPIDataLicenseType.toVMControlAPILicenseType(): VMLicenseType = when (this) {
    VMControlAPIDataLicenseType.Free -> VMLicenseType.Free
    VMControlAPIDataLicenseType.Pro -> VMLicenseType.Pro
}

fun VMLicenseType.toVMControlAPIDataLicenseType(): VMControlAPIDataLicenseType = when (this) {
    VMLicenseType.Free -> VMControlAPIDataLicenseType.Free
    VMLicenseType.Pro -> VMControlAPIDataLicenseType.Pro
}
