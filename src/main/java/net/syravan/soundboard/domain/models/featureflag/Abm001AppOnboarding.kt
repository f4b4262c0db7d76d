/*
 * Serializable wrapper that nests an AppOnboarding object under appOnboarding.
 */
package net.syravan.soundboard.domain.models.featureflag

import kotlinx.serialization.Serializable

@Serializable
internal data class Abm001AppOnboarding(
    val appOnboarding: AppOnboarding,
)
