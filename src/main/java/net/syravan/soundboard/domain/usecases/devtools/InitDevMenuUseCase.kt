/*
 * Sets up the developer menu notification when the build environment allows it. The first call on
 * an instance marks DevTools available, turns off visibility toggling on notification tap, and
 * subscribes to menu events so that a tap opens the dev menu screen. It then shows the
 * notification, checking and if needed requesting the notification permission first. Every path
 * returns true, and exceptions are not caught here.
 */
package net.syravan.soundboard.domain.usecases.devtools

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.navigation.DevMenuScreenNavigationRoute
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.navigation.NavigateToUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.framework.devtools.DevMenuEvent
import net.syravan.soundboard.framework.devtools.DevTools

import org.koin.core.annotation.Factory

@Factory
class InitDevMenuUseCase(
    private val devToolsManager: DevTools,
    private val platformTools: IPlatformTools,
    private val navigateToUseCase: NavigateToUseCase,

    ) {
    /**
     * Menu events are collected on the Default dispatcher, in a scope owned by this instance.
     */
    private val coroutineContext = Dispatchers.Default
    private val coroutineScope = CoroutineScope(coroutineContext)

    /**
     * This guard is per instance. Unlike InitCrashReporterUseCase, it is never cleared, so a call
     * that throws later still counts as done.
     */
    private var initialized = atomic(false)

    suspend operator fun invoke(): Boolean {
        // Both environment flags must be true; otherwise nothing is set up and the call still
        // reports success.
        return if (!VMBuildConfig.ENVIRONMENT.devMenuAvailable || !VMBuildConfig.ENVIRONMENT.devMenuNotificationEnabled) {
            true
        } else {
            if (initialized.getAndSet(true)) {
                VMLog.w(TAG, "initialize() -> Already initialized")
                true
            } else {
                devToolsManager.apply {
                    areDevToolsAvailable = true
                    toggleDevMenuVisibilityOnNotificationTap = false

                    devMenuEvents.collect(
                        scope = coroutineScope,
                        collector = {
                            when (it) {
                                // A tap on the notification opens the dev menu screen through the
                                // navigation use case.
                                DevMenuEvent.NotificationTap -> {
                                    navigateToUseCase(DevMenuScreenNavigationRoute.request())
                                }
                                // Visibility events are not acted on here.
                                else -> Unit
                            }
                        }
                    )
                }

                // Platforms that need no notification permission show the notification at once.
                if (!platformTools.requiresPermission(PermissionType.NOTIFICATIONS)) {
                    devToolsManager.showDevMenuNotification()
                    true
                } else {
                    platformTools
                        .isPermissionGranted(PermissionType.NOTIFICATIONS)
                        .let { permissionGranted ->
                            if (!permissionGranted) {
                                // The request is asynchronous, so invoke returns before the user
                                // answers. The notification appears only if the callback reports a
                                // grant, and a denial is not retried.
                                platformTools.requestPermissionAsync(PermissionType.NOTIFICATIONS) { permissionGranted ->
                                    if (permissionGranted) {
                                        devToolsManager
                                            .apply {
                                                showDevMenuNotification()
                                            }
                                    }
                                }
                            } else {
                                devToolsManager
                                    .apply {
                                        showDevMenuNotification()
                                    }
                            }
                            // True means setup was started, not that the notification is showing.
                            true
                        }
                }
            }
        }
    }

    companion object {
        private const val TAG = "InitDevMenuUseCase"
    }
}
