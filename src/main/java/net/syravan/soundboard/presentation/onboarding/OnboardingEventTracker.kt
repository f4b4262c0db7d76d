/*
 * Sends one analytics event per onboarding step under a fixed event name, with the step as a
 * capitalized key and, when given, the chosen survey option.
 */
package net.syravan.soundboard.presentation.onboarding

import net.syravan.soundboard.domain.models.analytics.TrackingEvent
import net.syravan.soundboard.domain.usecases.analytics.SendTrackingEventUseCase
import net.syravan.soundboard.presentation.onboarding.models.OnboardingStep
import net.syravan.soundboard.presentation.onboarding.models.OnboardingSurveyOption
import org.koin.core.annotation.Factory

@Factory
class OnboardingEventTracker(private val sendTrackingEventUseCase: SendTrackingEventUseCase) {
    fun sendOnboardingStep(step: OnboardingStep, option: OnboardingSurveyOption? = null) {
        sendTrackingEventUseCase(
            event = TrackingEvent(
                eventName = "VMOB - Onboarding"
            ) {
                // STEP3 is sent as "Step3" through toStatsKey.
                this["step"] = step.toStatsKey()
                // The survey property is added only when an option is passed, so calls without one
                // send just the step.
                option?.let { value -> this["survey"] = value.eventValue() }
            }
        )
    }
}
