/*
 * Immutable user record with id, email, optional name, nickname, license type and creation time.
 */
package net.syravan.soundboard.domain.models.user

import kotlinx.datetime.Instant
import net.syravan.soundboard.domain.models.common.VMLicenseType

data class VMUser(
    val userId: String,
    val email: String,
    val name: String?,
    val nickName: String,
    val license: VMLicenseType,
    val createdAt: Instant,
)
