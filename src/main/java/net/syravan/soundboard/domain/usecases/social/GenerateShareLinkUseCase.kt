/*
 * Asks the API repository for a share link to the given soundboard and returns its string as is.
 */
package net.syravan.soundboard.domain.usecases.social

import net.syravan.soundboard.data.syravan.SyravanAPIRepository

import org.koin.core.annotation.Factory

@Factory
class GenerateShareLinkUseCase(
    private val syravanAPIRepository: SyravanAPIRepository,
) {
    suspend operator fun invoke(soundboardID: String): String {
        return syravanAPIRepository.generateShareLink(soundboardID)
    }
}
