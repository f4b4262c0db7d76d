package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A generic response data model, containing the fields that are common across all variants of the response.
 */
@Serializable
data class VMControlAPIDataResponseCommon(
    @SerialName("actionID") val id: String? = null,
    @SerialName("actionType") val action: String? = null,
    val appVersion: String? = null,
    val context: String? = null,
)
