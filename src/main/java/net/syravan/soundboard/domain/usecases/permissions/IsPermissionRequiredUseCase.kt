/*
 * Asks the platform tools whether a permission type needs granting at all. The permissions manager
 * reports any type that does not as granted without checking it.
 */
package net.syravan.soundboard.domain.usecases.permissions

import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.PermissionType
import org.koin.core.annotation.Factory

/**
 * Checks if a permission is required.
 */
@Factory
class IsPermissionRequiredUseCase(
    private val platformTools: IPlatformTools
) {

    operator fun invoke(permission: PermissionType): Boolean =
        platformTools.requiresPermission(permission)

}
