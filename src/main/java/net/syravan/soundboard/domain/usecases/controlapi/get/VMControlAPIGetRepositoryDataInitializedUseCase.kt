package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the Repository Data Initialized state flow.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetRepositoryDataInitializedUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Returns the Repository Data Initialized state flow.
     */
    operator fun invoke(): StateFlow<Boolean> = repository.dataInitialized
}
