/*
 * Suspends on the platform's request for one permission. The manager maps true to granted and
 * false to denied, and calls this only when the permission is not yet granted.
 */
package net.syravan.soundboard.domain.usecases.permissions

import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.PermissionType
import org.koin.core.annotation.Factory

@Factory
class RequestPermissionsUseCase(
    private val platformTools: IPlatformTools
) {

    suspend operator fun invoke(permission: PermissionType): Boolean {
        return platformTools.requestPermission(permission)
    }

}
