package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the selected voice.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetSelectedVoiceUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Returns the StateFlow of the selected [VMVoice].
     */
    operator fun invoke(): StateFlow<VMVoice?> = repository.selectedVoice
}
