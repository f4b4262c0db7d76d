/*
 * Passes the email, source and verification code to the auth repository's sign-in request, inside
 * the same connection error handler block used by SendVerificationCodeUseCase.
 */
package net.syravan.soundboard.domain.usecases.syravan

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException
import net.syravan.soundboard.domain.modules.IAuthRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class SignInWithEmailUseCase(private val repository: IAuthRepository, private val conn: ConnectionErrorHandlerUseCase) {

    @Throws(LoginException::class, CancellationException::class)
    suspend operator fun invoke(email: String, source: String, verificationCode: String) {
        // Callers receive LoginException or cancellation, as declared by the annotation above.
        conn.catchAndPropagate {
            repository.signInWithEmail(email, source, verificationCode)
        }
    }

}
