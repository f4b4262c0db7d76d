package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIUser
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the user.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetUserUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the StateFlow of the [VMControlAPIUser].
     */
    operator fun invoke(): StateFlow<VMControlAPIUser?> = repository.user
}
