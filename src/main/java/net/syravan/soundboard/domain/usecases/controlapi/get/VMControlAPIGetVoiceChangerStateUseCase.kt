package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the voice changer state.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetVoiceChangerStateUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the voice changer state flow.
     */
    operator fun invoke(): StateFlow<Boolean> = repository.voiceChanger
}
