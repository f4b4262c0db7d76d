package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the Legacy Mode state.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetLegacyModeStateUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the Legacy Mode state flow.
     */
    operator fun invoke(): StateFlow<Boolean> = repository.legacyMode
}
