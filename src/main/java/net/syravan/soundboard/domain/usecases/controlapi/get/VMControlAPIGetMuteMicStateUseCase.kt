package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the Mute Mic state flow.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetMuteMicStateUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the Mute Mic state flow.
     */
    operator fun invoke(): StateFlow<Boolean> = repository.muteMic
}
