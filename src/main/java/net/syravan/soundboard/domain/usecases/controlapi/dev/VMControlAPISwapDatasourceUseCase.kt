package net.syravan.soundboard.domain.usecases.controlapi.dev

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import kotlinx.coroutines.flow.StateFlow

import org.koin.core.annotation.Factory

/**
 * Use case to manage the datasource used by the repository.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPISwapDatasourceUseCase(
    private val repository: IVMControlAPIRepository
) {
    /**
     * Get the StateFlow of boolean of the mock datasource usage.
     */
    fun isMockDatasourceInUse(): StateFlow<Boolean> = repository.useMockDatasource

    /**
     * Set the repository to use the mock datasource.
     */
    suspend fun swapToMockDatasource() = repository.setUseMockDatasource(true)

    /**
     * Set the repository to use the real datasource.
     */
    suspend fun swapToRealDatasource() = repository.setUseMockDatasource(false)
}
