/*
 * Describes an analytics event as an optional screen name, an event name and string properties
 * passed to BaseEvent. The secondary constructors build that property map from a builder lambda or
 * from pairs.
 */
package net.syravan.soundboard.domain.models.analytics

open class TrackingEvent(
    val screenName: String? = null,
    val eventName: String,
    properties: MutableMap<String, String> = mutableMapOf()
) : BaseEvent(properties) {

    constructor(
        screenName: String? = null,
        eventName: String,
        propDef: MutableMap<String, String>.() -> Unit
    ) : this(screenName, eventName, mutableMapOf<String, String>().apply(propDef))

    /**
     * When keys repeat among the pairs, the last value wins, because toMap overwrites earlier
     * entries.
     */
    constructor(
        screenName: String? = null,
        eventName: String,
        vararg propDef: Pair<String, String>
    ) : this(screenName, eventName, propDef.toMap().toMutableMap())

    /**
     * Two events are equal only if BaseEvent's equals also accepts them; hashCode likewise starts
     * from BaseEvent's hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingEvent) return false
        if (!super.equals(other)) return false

        if (screenName != other.screenName) return false
        if (eventName != other.eventName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (screenName?.hashCode() ?: 0)
        result = 31 * result + eventName.hashCode()
        return result
    }

    override fun toString(): String =
        super.toString() + " + (screenName='$screenName', eventName='$eventName')"
}
