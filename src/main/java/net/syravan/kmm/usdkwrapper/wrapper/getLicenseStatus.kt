package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The core license status is converted to VcmdSessionStatus before it is returned.
 */
suspend fun getLicenseStatus(): VcmdSessionStatus = catchValue("getLicenseStatus") {
    SyravanCoreAPI.getLicenseStatus().toVcmdSessionStatus()
}
