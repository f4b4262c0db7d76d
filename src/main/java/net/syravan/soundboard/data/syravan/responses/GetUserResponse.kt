/*
 * Defines the kotlinx.serialization model for a user account payload. The top-level user record
 * nests login providers, locale and currency, device attributes, subscription state and per-key
 * usage limits. Fields that declare defaults may be absent from the input.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The usage map ties each key to its UsageLimit and is left empty when the field is missing.
 */
@Serializable
data class GetUserResponse(
    val email: String,
    val name: String?,
    val nickName: String,
    val nextAvailableNameChangeDate: Instant? = null,
    val loginProviders: List<LoginProvider> = emptyList(),
    val createdAt: Instant,
    val localization: Localization,
    val attributes: Attributes,
    val subscription: Subscription,
    val usage: Map<String, UsageLimit> = emptyMap(),
) {
    @Serializable
    data class LoginProvider(
        val status: String,
        val name: String
    )

    @Serializable
    data class Localization(
        val locale: String,
        val currency: String
    )

    @Serializable
    data class Attributes(
        val hasStreamdeckDevice: Boolean
    )

    @Serializable
    data class Subscription(
        val dueDate: Instant? = null,
        val subscriptionType: SubscriptionType,
        val isSubscribed: Boolean,
        val subscriptionId: String? = null,
        val source: String? = null
    ) {
        /**
         * Values are read from the lowercase wire names "free" and "pro".
         */
        enum class SubscriptionType {
            @SerialName("free")
            Free,

            @SerialName("pro")
            Pro
        }
    }

    /**
     * A missing current is read as 0 and a missing reached as false, so limit is the only field
     * the input must carry.
     */
    @Serializable
    data class UsageLimit(
        val limit: Int,
        val current: Int = 0,
        val reached: Boolean = false,
    )
}
