package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * ::unmountAllPackages.name yields "unmountAllPackages", so renaming this function changes
 * catchValue's label.
 */
internal suspend fun unmountAllPackages() {
    catchValue(::unmountAllPackages.name) {
        SyravanCoreAPI.unmountAllPackages()
    }
}
