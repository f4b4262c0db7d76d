/*
 * Serializable base for responses: subclasses supply id and action, while appVersion and context
 * are optional and default to null.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.Serializable

@Serializable
abstract class VMControlAPIDataResponse {
    abstract val id: String
    abstract val action: String
    val appVersion: String? = null
    val context: String? = null
}
