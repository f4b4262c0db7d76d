package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * The count is returned as reported, with no range check here.
 */
suspend fun getNumberOfMountedPackages(): Int = catchValue("getNumberOfMountedPackages") {
    SyravanCoreAPI.getNumberOfMountedPackages()
}
