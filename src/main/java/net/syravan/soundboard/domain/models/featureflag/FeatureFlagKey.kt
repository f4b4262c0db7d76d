/*
 * Describes a typed feature flag; subclasses implement parse to turn a raw value into V or null.
 */
package net.syravan.soundboard.domain.models.featureflag

abstract class FeatureFlagKey<out V>(
    val key: String,
    val defaultValue: () -> V,
    val isABTest: Boolean,
) {
    abstract fun parse(input: Any?): V?

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeatureFlagKey<*>) return false
        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "${this::class.simpleName ?: "FeatureFlagKey"}(key='$key')"
    }
}
