/*
 * Delegates feature-flag manager setup to FeatureFlagsManagerUseCase.initialize and hands its
 * Boolean result back unchanged; it holds no state of its own.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import org.koin.core.annotation.Factory

@Factory
class SetupFeatureFlagsManagerUseCase(
    private val featureFlagsManagerUseCase: FeatureFlagsManagerUseCase
) {

    operator fun invoke(): Boolean {
        return featureFlagsManagerUseCase.initialize()
    }

    companion object {
        private const val TAG = "SetupFeatureFlagsManagerUseCase"
    }
}
