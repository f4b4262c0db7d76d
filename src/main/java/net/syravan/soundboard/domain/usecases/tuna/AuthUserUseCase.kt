/*
 * Authenticates the current user through the Tuna API repository and returns the resulting
 * TunaUser, with the call run inside the connection error handler's catchAndPropagate.
 */
package net.syravan.soundboard.domain.usecases.tuna

import net.syravan.soundboard.domain.models.tuna.TunaUser
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class AuthUserUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    suspend operator fun invoke(): TunaUser = conn.catchAndPropagate { repository.authUser() }
}
