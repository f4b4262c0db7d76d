/*
 * Loads one custom soundboard for the signed-in user by reading the current session, taking its
 * user id and asking the API repository for that soundboard, all inside the connection error
 * handler.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import net.syravan.soundboard.data.session.SessionRepository
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetCustomSoundboardUseCase(
    private val syravanApiRepository: ISyravanAPIRepository,
    private val sessionRepository: SessionRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    suspend operator fun invoke(soundboardId: String): VMSoundboard = conn.catchAndPropagate {
        // The session is read once, when the method is called.
        val session = sessionRepository.session.value
        // A null session, user or user id stops the method here, before any API call is made.
        val userId = session?.user?.userId ?: throw IllegalStateException("User not logged in")
        // A null result from getCollection also throws, so the method never returns null.
        syravanApiRepository.getCollection(soundboardId, userId) ?: throw IllegalStateException("User not logged in")
    }
}
