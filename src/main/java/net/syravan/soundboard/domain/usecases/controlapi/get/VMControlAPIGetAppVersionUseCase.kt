package net.syravan.soundboard.domain.usecases.controlapi.get

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

/**
 * Use case to get the app version.
 *
 * @property repository The [IVMControlAPIRepository] instance.
 */
@Factory
class VMControlAPIGetAppVersionUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Get the StateFlow of the app version.
     */
    operator fun invoke(): StateFlow<String?> = repository.appVersion
}
