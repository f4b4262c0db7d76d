/*
 * Removes one follower from a soundboard by passing both ids straight to the API repository.
 */
package net.syravan.soundboard.domain.usecases.social

import net.syravan.soundboard.data.syravan.SyravanAPIRepository

import org.koin.core.annotation.Factory

@Factory
class RemoveFollowerUseCase(
    private val syravanAPIRepository: SyravanAPIRepository,
) {
    /**
     * The Boolean comes straight from the repository and is returned unaltered.
     */
    suspend operator fun invoke(soundboardId: String, followerId: String): Boolean {
        return syravanAPIRepository.removeFollower(soundboardId, followerId)
    }
}
