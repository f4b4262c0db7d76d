/*
 * Models the reply to a user-license request: the action ID and type map from the "actionID" and
 * "actionType" keys, and the license type sits nested in the "actionObject" payload.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType

@Serializable
class VMControlAPIDataResponseGetUserLicense(
    @SerialName("actionID")
    override val id: String,

    @SerialName("actionType")
    override val action: String
) : VMControlAPIDataResponse() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload: Payload

    @Serializable
    data class Payload(
        val licenseType: VMControlAPIDataLicenseType
    )

    companion object
}
