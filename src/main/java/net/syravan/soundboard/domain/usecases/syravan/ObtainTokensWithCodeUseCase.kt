/*
 * Exchanges a login code for Syravan API tokens. The repository's obtainTokensByCode call runs
 * inside conn.catchAndPropagate, and its tokens are returned to the caller, for example
 * HandleLoginDeeplinkUseCase.
 */
package net.syravan.soundboard.domain.usecases.syravan

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException
import net.syravan.soundboard.domain.modules.IAuthRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class ObtainTokensWithCodeUseCase(
    private val repository: IAuthRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    /**
     * These exceptions reach callers, and the deeplink handler catches them and reports false.
     */
    @Throws(LoginException::class, CancellationException::class)
    suspend operator fun invoke(code: String): SyravanAPITokens =
        conn.catchAndPropagate {
            repository.obtainTokensByCode(code)
        }
}
