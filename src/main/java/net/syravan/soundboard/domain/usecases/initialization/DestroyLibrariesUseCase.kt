/*
 * Delegates to DestroyFeatureFlagsUseCase and hands its Boolean result straight back to the
 * caller, doing no other work.
 */
package net.syravan.soundboard.domain.usecases.initialization

import net.syravan.soundboard.domain.usecases.featureflags.DestroyFeatureFlagsUseCase
import org.koin.core.annotation.Factory

@Factory
class DestroyLibrariesUseCase
(
    private val destroyFeatureFlagsUseCase: DestroyFeatureFlagsUseCase
)
{
    suspend operator fun invoke(): Boolean
    {
        val res: Boolean = destroyFeatureFlagsUseCase.invoke()
        return res
    }
}
