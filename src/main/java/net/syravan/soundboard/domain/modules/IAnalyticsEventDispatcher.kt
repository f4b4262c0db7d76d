package net.syravan.soundboard.domain.modules

import net.syravan.soundboard.domain.models.analytics.AnalyticsEnvironment
import net.syravan.soundboard.domain.models.analytics.BaseEvent

/**
 * fixedProperties is exposed read-only; change it only through addUserAttribute,
 * addFixedProperties and removeFixedProperties. Being a Map, it holds at most one value per key.
 * sendingEnabled and verbose are mutable vars, so they can be switched at any time, not only
 * before initialize. trackEvent sends immediately only when forceUpload is true; it defaults to
 * false.
 */
interface IAnalyticsEventDispatcher {
    /**
     * Whether tracked events should be sent or ignored.
     */
    var sendingEnabled: Boolean

    /**
     * Enable verbose logging
     */
    var verbose: Boolean

    /**
     * Map containing the properties that will be included to all tracked events.
     */
    val fixedProperties: Map<String, String>

    /**
     * Logs an event
     * @param event Event to log.
     * @param forceUpload Event should be uploaded instantly, ignoring other configurations. Used for events that should be uploaded immediately (i.e crashlytics/error events)
     */
    fun trackEvent(event: BaseEvent, forceUpload: Boolean = false)

    /**
     * Initializes tracking service to be able to properly send event data. Must be called prior to any track event.
     * @param key The private API key for authentication
     * @param secret The corresponding secret key for authentication
     * @param environment The environment (development or production) context that this initialization takes place in
     */
    suspend fun initialize(
        key: String,
        secret: String,
        environment: AnalyticsEnvironment
    ): Boolean

    /**
     * Add a fixed property to be added to all tracker events
     * @param key Property key
     * @param value Property value
     */
    fun addUserAttribute(key: String, value: String)

    /**
     * Adds several fixed properties to be added to all tracked events
     * @param properties Map containing all the fixed properties to be added
     */
    fun addFixedProperties(properties: Map<String, String>)

    /**
     * Removes the fixed properties keys specified
     * @param propertiesKeys Keys of the properties to be removed
     */
    fun removeFixedProperties(propertiesKeys: Set<String>)

    /**
     * Sets a unique identifier for whoever is related to this tracker object.
     * @param newUserId The user ID
     */
    fun updateUserId(newUserId: String): Boolean

    /**
     * Sets the e-mail identifier for whoever is related to this tracker object.
     * @param newEmail The user email
     */
    fun updateEmail(newEmail: String): Boolean
}
