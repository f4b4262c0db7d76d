/*
 * Serializable request holding only an action ID and type, written under the JSON keys actionID
 * and actionType.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataRequestSimple(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String,
) : VMControlAPIDataRequest()
