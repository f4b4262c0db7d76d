/*
 * Caches feature flag values from a remote manager as observable parameters, one per key. init
 * connects the remote manager, then refreshes every key listed in FeatureFlagsKeys. A refresh
 * stores the attributes it used, fetches results and pushes the parsed values into the cached
 * parameters. Reads go through getParameter, which returns the cached parameter or builds one from
 * the remote value on first use. Each key keeps a single state flow, so anyone collecting a
 * parameter sees later refreshes without looking it up again.
 */
package net.syravan.soundboard.data.featureflags

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.domain.models.analytics.FeatureFlagResult
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagKey
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagParameter
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.IFeatureFlagRepository
import net.syravan.soundboard.domain.modules.featureflags.IFeatureFlagManager
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single

/**
 * Registered as a Koin single bound to IFeatureFlagRepository, so everything that injects the
 * interface shares one instance and one parameter cache.
 */
@Single(binds = [(IFeatureFlagRepository::class)])
class FeatureFlagRepository(private val remote: IFeatureFlagManager): IFeatureFlagRepository
{
    internal var coroutineScope: CoroutineScope? = null
    // Holds the attributes from the last setUserAttributes call; getRawValue and getParameter
    // evaluate flags against them.
    private var userAttributes: Map<String, Any?> = emptyMap()
    override val initialized: StateFlow<Boolean> = remote.initialized
    // Each entry maps a key to a parameter of that key's value type V, which the unchecked casts
    // in getParameter and updateParameter rely on.
    internal val parameters = mutableMapOf<FeatureFlagKey<*>, FeatureFlagParameter<*>>()

    override suspend fun init(sdkKey: String,
                              matchingKey: String,
                              userAttributes: Map<String, Any?>,
                              initTimeout: Duration?): Boolean
    {
        // The scope is created only once, so repeated init calls reuse it until destroy sets it
        // back to null.
        if (coroutineScope == null)
        {
            coroutineScope = CoroutineScope(Dispatchers.Default)
        }

        val res = remote.initialize(sdkKey, matchingKey, initTimeout)

        // Attributes are stored and flags fetched only when the remote manager reports success; on
        // failure the cache is left as it was and false is returned.
        if (res)
        {
            setUserAttributes(userAttributes)

            // Fetching every known key up front means later reads come from the cache instead of
            // one remote lookup per key.
            val keys = FeatureFlagsKeys.keysList.map { it.key }
            refreshValues(null, keys, userAttributes.toMap())
        }

        return res
    }

    override fun init(
        sdkKey: String,
        matchingKey: String,
        initTimeout: Duration?,
        userAttributes: Map<String, Any?>,
        callback: (Boolean) -> Unit
    ) {
        if (coroutineScope == null)
        {
            coroutineScope = CoroutineScope(Dispatchers.Default)
        }

        remote.initialize(sdkKey, matchingKey, initTimeout) { res ->
            setUserAttributes(userAttributes)

            val keys = FeatureFlagsKeys.keysList.map { it.key }
            refreshValues(null, keys, userAttributes.toMap()) { _ ->
                callback(res)
            }
        }
    }

    override suspend fun destroy(): Boolean
    {
        // After the cache is cleared, the next getParameter builds a fresh parameter, and
        // collectors of the old parameters receive no more updates.
        parameters.clear()
        coroutineScope?.cancel()
        coroutineScope = null

        return remote.destroy()
    }

    override suspend fun refreshValues(refreshTimeout: Duration?, keys: List<String>, attributes: Map<String, Any?>): Map<String, FeatureFlagResult>
    {
        setUserAttributes(attributes)

        // A null result from the remote manager is treated as an empty map, which leaves every
        // cached parameter unchanged.
        val allFeatureFlags = remote.getValues(keys, attributes) ?: mapOf()

        updateParameters(allFeatureFlags)

        return allFeatureFlags
    }

    override fun refreshValues(
        refreshTimeout: Duration?,
        keys: List<String>,
        attributes: Map<String, Any?>,
        callback: (Map<String, FeatureFlagResult>) -> Unit
    ) {
        setUserAttributes(attributes)

        val allFeatureFlags = remote.getValues(keys, attributes) ?: mapOf()

        updateParameters(allFeatureFlags)

        callback(allFeatureFlags)
    }

    override fun getRawValue(key: String): String
    {
        val res = remote.getValue(key, userAttributes)
        return res?.value.toString()
    }

    override fun <V : Any?> getParameter(key: FeatureFlagKey<V>): FeatureFlagParameter<V> {
        // On a cache miss, createParameter stores the new parameter, so only the first read per
        // key goes to the remote manager until destroy.
        val parameter = (parameters[key] ?: createParameter(key, remote.getValue(key.key, userAttributes))) as FeatureFlagParameter<V>

        return parameter
    }

    override fun <V : Any?> get(key: FeatureFlagKey<V>): FeatureFlagParameter<V>
    {
        return getParameter(key)
    }

    override fun setUserAttributes(attributes: Map<String, Any?>)
    {
        userAttributes = attributes
        remote.setAttributes(attributes)
    }

    internal fun <V> createParameter(key: FeatureFlagKey<V>, result: FeatureFlagResult?): FeatureFlagParameter<V> {
        // A missing result and a value that fails to parse both fall back to key.defaultValue(),
        // and both are logged.
        val value = if(result == null) {
            VMLog.e(TAG, "Error creating parameter $key. Result is null.")
            null
        }
        else
            try {
                // Parses the result's value when there is one, otherwise its treatment name.
                key.parse(result.value ?: result.treatment)
            } catch (e: Exception) {
                VMLog.e(TAG, "Error parsing value $result of parameter $key. Using default value. -> Exception = $e")
                null
            }

        val parameter = FeatureFlagParameter(key = key, state = MutableStateFlow(value ?: key.defaultValue()), treatment = result?.treatment)

        parameters[key] = parameter

        return parameter
    }

    // Updates an existing parameter in place instead of replacing it, so its state flow keeps its
    // collectors.
    internal fun <V> updateParameter(key: FeatureFlagKey<V>, result: FeatureFlagResult)
    {
        if (parameters.contains(key)) {
            val value =
                try {
                    key.parse(result.value ?: result.treatment)
                } catch (e: Exception) {
                    VMLog.e(
                        TAG,
                        "Error parsing value $result of parameter $key. Using default value. -> Exception = $e"
                    )
                    null
                }

            val parameter = (parameters[key]!!) as FeatureFlagParameter<V>
            parameter.treatment = result.treatment
            val state = parameter.state as MutableStateFlow<V?>
            // If the new value fails to parse, the state resets to the key's default rather than
            // keeping the previous value.
            state.value = value ?: key.defaultValue()
        }
        else {
            createParameter(key, result)
        }
    }

    internal fun updateParameters(allConfigs: Map<String, FeatureFlagResult>)
    {
        // For example, given results for one known key and for a name not in
        // FeatureFlagsKeys.keysList, only the known key updates a parameter; each entry scans
        // keysList linearly.
        allConfigs.forEach { entry ->
            // Only configs whose name matches a known feature flag key are applied
            FeatureFlagsKeys.keysList.firstOrNull { it.key == entry.key }?.let {
                updateParameter(it, entry.value)
            }
        }
    }

    companion object {
        private const val TAG = "FeatureFlagRepository"
    }
}
