/*
 * Answers to the onboarding survey. Each maps to a localized button title for step seven and to a
 * fixed lowercase value for analytics.
 */
package net.syravan.soundboard.presentation.onboarding.models

import net.syravan.lokalise.Lokalise

enum class OnboardingSurveyOption {
    SHARE_MEME,
    VOICE_CHANGER,
    CONSOLE,
    CONTROLLER,
    DONT_KNOW;

    /**
     * The when covers every entry, so adding an option fails to compile until it gets a title here
     * and a value below.
     */
    fun title(): String = when (this) {
        SHARE_MEME -> Lokalise.onboardingStep7Button1Title
        VOICE_CHANGER -> Lokalise.onboardingStep7Button2Title
        CONSOLE -> Lokalise.onboardingStep7Button3Title
        CONTROLLER -> Lokalise.onboardingStep7Button4Title
        DONT_KNOW -> Lokalise.onboardingStep7Button5Title
    }

    /**
     * These strings go into the "survey" property of the onboarding event, so changing one changes
     * what is recorded.
     */
    fun eventValue(): String = when (this) {
        SHARE_MEME -> "share_meme"
        VOICE_CHANGER -> "voice_changer"
        CONSOLE -> "console"
        CONTROLLER -> "controller"
        DONT_KNOW -> "dont_know"
    }
}
