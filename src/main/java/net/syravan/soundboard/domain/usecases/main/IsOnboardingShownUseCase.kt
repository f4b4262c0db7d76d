/*
 * Reads and writes a stored boolean recording whether onboarding has been shown, using the local
 * parameters manager scoped by this class's tag.
 */
package net.syravan.soundboard.domain.usecases.main

import net.syravan.soundboard.domain.modules.ILocalParametersManager

import org.koin.core.annotation.Factory

@Factory
class IsOnboardingShownUseCase(
    private val localParametersManager: ILocalParametersManager
) {

    init {
        // This runs at construction, so the manager is initialised with the tag before any get or
        // set call uses it.
        localParametersManager.init(TAG)
    }

    operator fun invoke(): Boolean {
        return this.get()
    }

    fun get(): Boolean {
        val onboardingDisplayed = localParametersManager.getBooleanParameter(ONBOARDING_DISPLAYED)
        // If nothing has been stored yet, onboarding counts as not shown.
        return onboardingDisplayed ?: false
    }

    fun set(id: Boolean): Boolean {
        return localParametersManager.setParameterAsync(ONBOARDING_DISPLAYED, id)
    }

    companion object {
        private const val TAG = "OnboardingDisplayedUseCase"
        private const val ONBOARDING_DISPLAYED = "ONBOARDING_DISPLAYED"
    }
}
