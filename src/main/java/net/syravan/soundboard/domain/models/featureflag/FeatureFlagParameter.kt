/*
 * Pairs a flag key with a StateFlow of its value and a changeable treatment.
 */
package net.syravan.soundboard.domain.models.featureflag

import kotlinx.coroutines.flow.StateFlow

data class FeatureFlagParameter<V>(
    val key: FeatureFlagKey<V>,
    val state: StateFlow<V>,
    var treatment: String?
)
