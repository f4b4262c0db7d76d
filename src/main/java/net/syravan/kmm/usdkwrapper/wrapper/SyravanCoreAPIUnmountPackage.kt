package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * packageId is passed to the SDK unchecked; no range is enforced here.
 */
internal suspend fun unmountPackage(packageId: Int) {
    catchValue(::unmountPackage.name) {
        SyravanCoreAPI.unmountPackage(packageId)
    }
}
