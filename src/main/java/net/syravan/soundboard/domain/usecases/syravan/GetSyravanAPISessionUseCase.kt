/*
 * Gives callers the session repository's session StateFlow, so they can read the current session,
 * or null, and collect later changes.
 */
package net.syravan.soundboard.domain.usecases.syravan

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.syravan.SyravanAPISession
import net.syravan.soundboard.domain.modules.ISessionRepository

import org.koin.core.annotation.Factory

@Factory
class GetSyravanAPISessionUseCase(
    private val sessionRepository: ISessionRepository
) {
    companion object {
        private const val TAG = "GetSyravanAPISessionUseCase"
    }

    /**
     * This is the repository's own flow object, not a snapshot of its value.
     */
    operator fun invoke(): StateFlow<SyravanAPISession?> {
        return sessionRepository.session
    }
}
