package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the hear myself state.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetHearMyselfStateUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the hear myself state flow.
     */
    operator fun invoke(): StateFlow<Boolean> = repository.hearMyself
}
