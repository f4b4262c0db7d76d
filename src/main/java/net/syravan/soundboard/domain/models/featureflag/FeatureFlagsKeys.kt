/*
 * Registers each feature flag key into a shared name-to-key map and an ordered list as the object
 * initialises, so declaring a val with add is what makes a flag known. Each key overrides parse to
 * turn a raw value into its type. Most keys expect a JSON string and decode it leniently, and
 * non-string input yields null.
 */
package net.syravan.soundboard.domain.models.featureflag

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.usdk.VMAudioSettings

/**
 * Registry of the known feature flag keys, each with its parser and default value.
 */
object FeatureFlagsKeys {
    private const val TAG = "FeatureFlagsKeys"

    /**
     * Indexed by key.key, so a second key with the same name replaces the earlier map entry.
     */
    private val _keysMap: MutableMap<String, FeatureFlagKey<*>> = mutableMapOf()
    val keysMap: Map<String, FeatureFlagKey<*>> = _keysMap

    /**
     * Keeps keys in declaration order, because the add calls run during object initialisation;
     * duplicates stay here even when their map entry is replaced.
     */
    private val _keysList: MutableList<FeatureFlagKey<*>> = mutableListOf()
    val keysList: List<FeatureFlagKey<*>> = _keysList

    /**
     * Register and return a key
     */
    fun <V> add(key: FeatureFlagKey<V>): FeatureFlagKey<V> {
        _keysMap[key.key] = key
        _keysList.add(key)
        return key
    }

    /**
     * Removes all registered keys
     */
    fun clear() {
        // The declared vals still reference their keys afterwards, but nothing re-registers them.
        _keysMap.clear()
        _keysList.clear()
    }

    val commonUrls = add(object : FeatureFlagKey<CommonUrls>("commonUrls", { CommonUrls() }, false) {
        override fun parse(input: Any?): CommonUrls? {
            val src = input as? String
            return src?.let {
                // ignoreUnknownKeys skips extra fields, and coerceInputValues uses property
                // defaults for nulls or unknown enum values; malformed JSON still throws from
                // decodeFromString rather than returning null.
                Json {
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                }.decodeFromString<CommonUrls>(src)
            }
        }
    })

    val staticContentV2 = add(object : FeatureFlagKey<String>("staticContentV2", { "" }, false) {
        override fun parse(input: Any?): String? {
            val src = input as? String
            return src
        }
    })

    // ShareSoundboard

    val shareSoundboardEnabled = add(object : FeatureFlagKey<Boolean>("shareSoundboardEnabled", { false }, false) {
        // Only the exact string "on" gives true; any other string, a non-string or null gives
        // false, so this parse never returns null.
        override fun parse(input: Any?): Boolean? = when (input as? String) {
            "on" -> true
            else -> false
        }
    })

    /**
     * iOS related updates
     */
    val minAllowedVersionCodeiOS = add(object : FeatureFlagKey<Int>("minAllowedVersionCodeiOS", { 0 }, false) {
        override fun parse(input: Any?): Int? {
            // Expects a JSON object such as {"versionCode": 42}, which yields 42.
            val minVer = (input as? String)?.let {
                Json {
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                }.decodeFromString<MinimumAllowedVersionCode>(it)
            }
            return minVer?.versionCode
        }
    })

    /**
     * Android related updates
     */
    val minAllowedVersionCodeAndroid = add(object : FeatureFlagKey<Int>("minAllowedVersionCodeAndroid", { 0 }, false) {
        override fun parse(input: Any?): Int? {
            val minVer = (input as? String)?.let {
                Json {
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                }.decodeFromString<MinimumAllowedVersionCode>(it)
            }
            return minVer?.versionCode
        }
    })

    /**
     * ABM001 - app onboarding
     */
    val onboardingEnabled = add(object : FeatureFlagKey<Boolean>("abm001_app_onboarding", { false }, true) {
        override fun parse(input: Any?): Boolean? {
            // The safe calls make the result null when the input is not a string.
            return (input as? String)?.let {
                Json {
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                }.decodeFromString<Abm001AppOnboarding>(it)
            }?.appOnboarding?.enabled
        }
    })
    val audioSettings = add(object : FeatureFlagKey<VMAudioSettings>("audioSettings", { VMAudioSettings() }, false) {
        override fun parse(input: Any?): VMAudioSettings? {
            return (input as? String)?.let {
                Json {
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                }.decodeFromString<VMAudioSettings>(it)
            }
        }
    })
}
