/*
 * Serializable record of one member of a resource, holding their user id, nickname and role.
 */
package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.Serializable

@Serializable
data class VMAPIMember(
	val nickName: String,
	val role: VMAPIRol,
	val userId: String,
)
