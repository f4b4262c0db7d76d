/*
 * Serializable control API user record holding only the user's identifier string.
 */
package net.syravan.soundboard.data.controlapi.models.user

import kotlinx.serialization.Serializable

@Serializable
data class VMControlAPIDataUser(
    val userId: String
)
