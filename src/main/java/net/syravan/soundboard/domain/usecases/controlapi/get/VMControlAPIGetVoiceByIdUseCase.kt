package net.syravan.soundboard.domain.usecases.controlapi.get

import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get a [VMVoice] by ID.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetVoiceByIdUseCase(
    private val repository: IVMControlAPIRepository
) {
    /**
     * Returns the [VMVoice] with the given [voiceId].
     *
     * @param voiceId The ID of the [VMVoice] to get.
     */
    operator fun invoke(voiceId: String): VMVoice? = repository.getVoiceById(voiceId)
}
