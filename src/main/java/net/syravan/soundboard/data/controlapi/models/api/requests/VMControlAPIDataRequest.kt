/*
 * Serializable base for control API requests: subclasses supply id and action, while context stays
 * null unless it is set.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.Serializable

@Serializable
abstract class VMControlAPIDataRequest {
    abstract val id: String
    abstract val action: String
    var context: String? = null
}
