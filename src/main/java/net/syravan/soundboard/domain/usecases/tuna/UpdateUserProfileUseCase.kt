/*
 * Sends a profile for the given id to the repository inside the connection error handler's
 * catchAndPropagate wrapper, and returns the repository's Boolean as the use case's result.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tuna.TunaUserProfile
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

/**
 * Use case to update tuna user profile
 */
@Factory
class UpdateUserProfileUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    /**
     * The annotation lists these exceptions for Java callers; Kotlin callers are not made to catch
     * them.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(id: String, profile: TunaUserProfile): Boolean {
        // id and profile are handed to the repository without any checks here.
        return conn.catchAndPropagate {
            repository.updateUserProfile(id, profile)
        }
    }
}
