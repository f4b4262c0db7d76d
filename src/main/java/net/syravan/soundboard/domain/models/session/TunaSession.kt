/*
 * A serializable session pairing a user with a nullable syravanUserId; both fields are mutable.
 */
package net.syravan.soundboard.domain.models.session

import kotlinx.serialization.Serializable
import net.syravan.soundboard.domain.models.tuna.TunaUser

@Serializable
data class TunaSession(
    var user: TunaUser,
    var syravanUserId: String?
)
