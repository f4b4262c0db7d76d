package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the list of soundboards.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetSoundboardsListUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Returns the StateFlow of the list of [VMSoundboard].
     */
    operator fun invoke(): StateFlow<List<VMSoundboard>> = repository.soundboardsList
}
