/*
 * Declares push-notification setup and teardown, and exposes the current token as an observable
 * StateFlow that may be null.
 */
package net.syravan.soundboard.domain.modules.pushnotifications

import kotlinx.coroutines.flow.StateFlow

interface IPushNotificationsManager {

    val token: StateFlow<String?>

    fun initialize(): Boolean

    fun destroy(): Boolean
}
