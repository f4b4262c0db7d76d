/*
 * Adds an optional screenName to BaseEvent's properties and offers the same three ways of building
 * them. Two events are equal only if the other is a ScreenEvent, super finds the properties equal,
 * and the screenNames match.
 */
package net.syravan.soundboard.domain.models.analytics

open class ScreenEvent(val screenName: String? = null, properties: MutableMap<String, String> = mutableMapOf()) : BaseEvent(properties) {

    constructor(screenName: String? = null, properties: (MutableMap<String, String>) -> Unit) : this(screenName, mutableMapOf<String, String>().also(properties))
    constructor(screenName: String? = null, vararg properties: Pair<String, String>) : this(screenName, properties.toMap().toMutableMap())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenEvent) return false
        if (!super.equals(other)) return false

        if (screenName != other.screenName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null screenName contributes 0 to the hash. With a properties hash of h, the result is
        // then 31 * h.
        result = 31 * result + (screenName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "${super.toString()} + (screenName='$screenName')"
    }
}
