/*
 * Wraps push notification setup as a use case that forwards to the injected manager and returns
 * its result.
 */
package net.syravan.soundboard.domain.usecases.pushnotifications

import net.syravan.soundboard.domain.modules.pushnotifications.IPushNotificationsManager

import org.koin.core.annotation.Factory

@Factory
class InitPushNotificationsUseCase(private val pushNotificationsManager: IPushNotificationsManager) {

    operator fun invoke(): Boolean {
        return pushNotificationsManager.initialize()
    }
}
