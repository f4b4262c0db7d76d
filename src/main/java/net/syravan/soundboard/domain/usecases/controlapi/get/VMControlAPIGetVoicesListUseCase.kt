package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the list of available voices.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetVoicesListUseCase(
    private val repository: IVMControlAPIRepository
) {
    /**
     * Returns the StateFlow list of [VMVoice].
     *
     * @return The StateFlow list of [VMVoice].
     */
    operator fun invoke(): StateFlow<List<VMVoice>> = repository.voicesList
}
