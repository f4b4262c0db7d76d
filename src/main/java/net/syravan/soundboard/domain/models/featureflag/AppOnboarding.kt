/*
 * Serializable holder of a single enabled flag for app onboarding.
 */
package net.syravan.soundboard.domain.models.featureflag

import kotlinx.serialization.Serializable

@Serializable
internal data class AppOnboarding(
    val enabled: Boolean,
)
