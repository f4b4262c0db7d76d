/*
 * Declares a feature flag client that is initialized with an SDK key, a matching key and user
 * attributes, and then serves typed parameters or raw strings by key. Initialization and refresh
 * each come in a suspending form and a callback form, and initialized exposes readiness as a
 * StateFlow.
 */
package net.syravan.soundboard.domain.modules

import kotlin.time.Duration

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.analytics.FeatureFlagResult
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagKey
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagParameter

interface IFeatureFlagRepository {

    val initialized: StateFlow<Boolean>

    /**
     * Initialize the SDK, suspending until initialization succeeds or fails.
     */
    suspend fun init(
        sdkKey: String,
        matchingKey: String,
        userAttributes: Map<String, Any?>,
        initTimeout: Duration? = null,
    ): Boolean

    /**
     * Callback form of the suspending init; the Boolean passed to callback matches the suspending
     * form's result.
     */
    fun init(
        sdkKey: String,
        matchingKey: String,
        initTimeout: Duration? = null,
        userAttributes: Map<String, Any?>,
        callback: (Boolean) -> Unit
    )

    suspend fun destroy(): Boolean

    fun <V> getParameter(key: FeatureFlagKey<V>): FeatureFlagParameter<V>
    /**
     * Unlike getParameter, this may return null.
     */
    fun <V> get(key: FeatureFlagKey<V>): FeatureFlagParameter<V>?
    fun getRawValue(key: String): String?

    suspend fun refreshValues(refreshTimeout: Duration? = null, keys: List<String>, attributes: Map<String, Any?>): Map<String, FeatureFlagResult>
    /**
     * Callback form of the suspending refreshValues, delivering the same result map.
     */
    fun refreshValues(refreshTimeout: Duration? = null, keys: List<String>, attributes: Map<String, Any?>, callback: (Map<String, FeatureFlagResult>) -> Unit)

    fun setUserAttributes(attributes: Map<String, Any?>)
}
