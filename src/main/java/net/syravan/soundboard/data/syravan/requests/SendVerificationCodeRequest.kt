package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

/**
 * Body of the send-verification-code request: only the email the code goes to.
 */
@Serializable
data class SendVerificationCodeRequest(
    val email: String
)
