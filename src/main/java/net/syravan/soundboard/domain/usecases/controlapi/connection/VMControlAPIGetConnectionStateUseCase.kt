/*
 * Hands out the repository's connectionState flow without mapping it, so collectors see each
 * connection state the repository publishes, including null.
 */
package net.syravan.soundboard.domain.usecases.controlapi.connection

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIGetConnectionStateUseCase(private val repository: IVMControlAPIRepository) {
    operator fun invoke(): StateFlow<VMControlAPIConnectionState?> {
        return repository.connectionState
    }
}
