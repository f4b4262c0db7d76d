package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the Licence state.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetLicenseStateUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the Licence state flow.
     */
    operator fun invoke(): StateFlow<VMLicenseType?> = repository.license
}
