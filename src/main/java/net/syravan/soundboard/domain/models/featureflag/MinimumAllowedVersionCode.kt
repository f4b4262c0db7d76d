/*
 * Decoded from the JSON string values of the minimum-version flags.
 */
package net.syravan.soundboard.domain.models.featureflag

import kotlinx.serialization.Serializable

@Serializable
internal data class MinimumAllowedVersionCode(val versionCode: Int)
