/*
 * Ends the current session by clearing it first in the session repository and then in the Tuna API
 * repository.
 */
package net.syravan.soundboard.domain.usecases.syravan

import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.ITunaAPIRepository

import org.koin.core.annotation.Factory

@Factory
class DeleteSessionUseCase (
    private val sessionRepository: ISessionRepository,
    private val tunaAPIRepository: ITunaAPIRepository

) {
    companion object {
        private const val TAG = "DeleteSessionUseCase"
    }

    /**
     * Neither result is checked, and if the first clear throws, the second is never reached.
     */
    operator fun invoke() {
        sessionRepository.clearSession()
        tunaAPIRepository.clearSession()
    }
}
