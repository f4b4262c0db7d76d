/*
 * Contract for evaluating string-keyed feature flags, with an attribute map as the evaluation
 * context. Initialization and refresh each come in a callback form and a suspend form. initialized
 * exposes readiness as a StateFlow, and destroy reports its outcome as a Boolean.
 */
package net.syravan.soundboard.domain.modules.featureflags

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.analytics.FeatureFlagResult

interface IFeatureFlagManager
{
    val initialized: StateFlow<Boolean>

    fun initialize(sdkKey: String, matchingKey: String, initTimeout: Duration? = null, callback: ((Boolean) -> Unit)? = null)

    suspend fun initialize(sdkKey: String, matchingKey: String, initTimeout: Duration? = null): Boolean

    fun getValue(key: String, attributes: Map<String, Any?>): FeatureFlagResult?

    fun getValues(keys: List<String>, attributes: Map<String, Any?>): Map<String, FeatureFlagResult>?

    fun refreshValues(keys: List<String>, attributes: Map<String, Any?>, callback: (Map<String, FeatureFlagResult>) -> Unit)

    suspend fun refreshValues(keys: List<String>, attributes: Map<String, Any?>): Map<String, FeatureFlagResult>

    fun setAttribute(key: String, value: Any?)

    fun setAttributes(attributes: Map<String, Any?>)

    suspend fun destroy(): Boolean

    companion object
    {
        // Default initialization timeout of ten seconds. Because initTimeout defaults to null in
        // both initialize methods, it is up to implementations to apply this value.
        val DEFAULT_INIT_TIMEOUT: Duration = 10.toDuration(DurationUnit.SECONDS)
    }
}
