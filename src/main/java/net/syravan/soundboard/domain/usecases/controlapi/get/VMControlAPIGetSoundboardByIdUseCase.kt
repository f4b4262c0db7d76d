package net.syravan.soundboard.domain.usecases.controlapi.get

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get a soundboard by ID.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetSoundboardByIdUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Returns the [VMSoundboard] with the given [soundboardId].
     *
     * @param soundboardId The [String] ID of the soundboard.
     */
    operator fun invoke(soundboardId: String): VMSoundboard? =
        repository.getSoundboardById(soundboardId)
}
