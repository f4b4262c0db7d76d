package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the selected soundboard.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetSelectedSoundboardUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Returns the StateFlow of the selected [VMSoundboard].
     */
    operator fun invoke(): StateFlow<VMSoundboard?> = repository.selectedSoundboard
}
