package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Instant

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the Next Free Voices Roll state flow.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetNextFreeVoicesRollUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the Next Free Voices Roll state flow in seconds.
     */
    fun seconds(): StateFlow<Int?> = repository.nextFreeVoicesRollSeconds

    /**
     * Get the Next Free Voices Roll state flow as an [Instant].
     */
    fun instant(): StateFlow<Instant?> = repository.nextFreeVoicesRoll
}
