/*
 * Identifies a Control API user by a single string id, userId.
 */
package net.syravan.soundboard.domain.models.controlapi.common

data class VMControlAPIUser(
    val userId: String
)
