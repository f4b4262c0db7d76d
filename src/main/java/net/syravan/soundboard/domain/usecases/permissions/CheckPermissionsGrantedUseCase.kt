package net.syravan.soundboard.domain.usecases.permissions

import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.PermissionType
import org.koin.core.annotation.Factory

/**
 * Koin creates a new instance per injection; it holds no state, so both overloads just forward to
 * the platform tools.
 */
@Factory
class CheckPermissionsGrantedUseCase(
    private val platformTools: IPlatformTools
) {

    /**
     * Checks if all the permissions in [permissions] are granted.
     */
    suspend operator fun invoke(permissions: Array<PermissionType>) =
        platformTools.allPermissionsGranted(permissions)

    /**
     * Checks if the permission [permission] is granted.
     */
    suspend operator fun invoke(permission: PermissionType) =
        platformTools.isPermissionGranted(permission)

}
