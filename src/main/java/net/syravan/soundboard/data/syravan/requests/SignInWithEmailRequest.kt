/*
 * Holds an email, a source string and an integer verification code, serializable with
 * kotlinx.serialization under those property names.
 */
package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

@Serializable
data class SignInWithEmailRequest(
    val email: String,
    val source: String,
    val verificationCode: Int
)
