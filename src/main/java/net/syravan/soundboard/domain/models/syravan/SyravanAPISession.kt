/*
 * Bundles a session's access and refresh tokens with its authenticated user.
 */
package net.syravan.soundboard.domain.models.syravan

import net.syravan.soundboard.domain.models.user.VMUser

data class SyravanAPISession(
    val tokens: SyravanAPITokens,
    val user: VMUser
)
