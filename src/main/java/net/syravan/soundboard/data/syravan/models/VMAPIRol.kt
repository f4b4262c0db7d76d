/*
 * Serializable user roles, each stored under the lowercase name given in its SerialName.
 */
package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VMAPIRol {
    @SerialName("owner")
    OWNER,
    @SerialName("follower")
    FOLLOWER,
    @SerialName("editor")
    EDITOR
}
