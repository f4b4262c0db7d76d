/*
 * Stores an event's properties in a mutable string map, which can be built from a map, a filling
 * lambda or key-value pairs. Equality and hashing use only that map.
 */
package net.syravan.soundboard.domain.models.analytics

abstract class BaseEvent(
    val properties: MutableMap<String, String> = mutableMapOf(),
) {

    constructor(properties: (MutableMap<String, String>) -> Unit) : this(
        mutableMapOf<String, String>().also(properties)
    )
    /**
     * If a key appears in more than one pair, toMap keeps the last pair's value.
     */
    constructor(vararg properties: Pair<String, String>) : this(properties.toMap().toMutableMap())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseEvent) return false

        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        return properties.hashCode()
    }

    override fun toString(): String {
        return "${this::class.simpleName ?: "BaseEvent"}(properties=$properties)"
    }
}
