/*
 * Holds the fields of a successful email sign-in reply; @Serializable lets kotlinx.serialization
 * encode and decode it.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

@Serializable
data class SignInWithEmailSuccessResponse(
    val code: String,
    val userId: String,
    val source: String,
    val isNew: Boolean,
    val isFirstLoginInSource: Boolean,
    val clientRedirectURL: String,
)
