/*
 * The eight onboarding screens in order; toStatsKey lowercases the name and capitalizes its first
 * letter, so STEP1 becomes "Step1".
 */
package net.syravan.soundboard.presentation.onboarding.models

enum class OnboardingStep {
    STEP1,
    STEP2,
    STEP3,
    STEP4,
    STEP5,
    STEP6,
    STEP7,
    STEP8;

    fun toStatsKey(): String = name.lowercase().replaceFirstChar { it.uppercase() }
}
