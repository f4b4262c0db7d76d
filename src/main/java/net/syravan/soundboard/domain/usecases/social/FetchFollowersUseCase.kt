/*
 * Reads the signed-in user's session, then fetches the shared collection for that user and
 * soundboard and returns its followers, so every missing value ends as an empty list.
 */
package net.syravan.soundboard.domain.usecases.social

import java.util.concurrent.CancellationException

import net.syravan.soundboard.data.session.SessionRepository
import net.syravan.soundboard.data.syravan.SyravanAPIRepository
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.social.VMFollower

import org.koin.core.annotation.Factory

@Factory
class FetchFollowersUseCase(
    private val sessionRepository: SessionRepository,
    private val syravanAPIRepository: SyravanAPIRepository,
) {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(soundboardID: String): List<VMFollower> {
        // Without a session the API is never called and the result is an empty list.
        val session = sessionRepository.session.value ?: return emptyList()
        val collection = syravanAPIRepository.getSharedCollection(session.user.userId, soundboardID)
        // A collection whose followers field is null also yields an empty list.
        return collection.followers ?: emptyList()
    }
}
