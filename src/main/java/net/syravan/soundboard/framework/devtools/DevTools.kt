/*
 * Holds developer-menu state as a Koin singleton: a StateFlow of visibility and a SharedFlow of
 * events. Visibility changes go through setDevMenuVisibility, which updates the state and then
 * emits Visible or Hidden; toggles and notification taps route through it. showDevMenuNotification
 * posts an ongoing, silent notification whose action broadcasts to DevMenuReceiver, which calls
 * back into onNotificationTap.
 */
package net.syravan.soundboard.framework.devtools

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Single
class DevTools : KoinComponent {
    companion object {
        private const val DEVMENU_ACTION_TAP = "DevMenuActionTap"
        private const val DEV_NOTIFICATION_CHANNEL_ID = "dev"
        private const val DEV_NOTIFICATION_ID = 999999
    }

    var areDevToolsAvailable = false

    /**
     * When enabled, tapping the dev menu notification also toggles the
     * dev menu visibility
     */
    var toggleDevMenuVisibilityOnNotificationTap = false

    private val context: Context = get()

    /**
     * With no replay and one extra buffer slot, tryEmit never suspends: it returns false and drops
     * the event while a collector has not yet taken the buffered one, and with no collectors the
     * event is simply discarded.
     */
    private val _devMenuEvents: MutableSharedFlow<DevMenuEvent> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1
    )
    val devMenuEvents: SharedFlow<DevMenuEvent> get() = _devMenuEvents

    private val _devMenuVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val devMenuVisible: StateFlow<Boolean> get() = _devMenuVisible

    /**
     * NotificationTap is emitted before any toggle, so with toggling on, collectors see the tap
     * followed by Visible or Hidden.
     */
    fun onNotificationTap() {
        _devMenuEvents.tryEmit(DevMenuEvent.NotificationTap)

        if (toggleDevMenuVisibilityOnNotificationTap) {
            toggleDevMenuVisibility()
        }
    }

    /**
     * The state is set before the event, so a collector reacting to Visible or Hidden already
     * reads the new value; setting the current value again still emits an event even though the
     * StateFlow does not change.
     */
    fun setDevMenuVisibility(visible: Boolean) {
        _devMenuVisible.value = visible

        _devMenuEvents.tryEmit(
            if (visible) {
                DevMenuEvent.Visible
            } else {
                DevMenuEvent.Hidden
            }
        )
    }

    fun toggleDevMenuVisibility() {
        setDevMenuVisibility(!_devMenuVisible.value)
    }

    /**
     * Runs on every show; creating a channel whose id already exists does not create a second
     * channel.
     */
    private fun createDevMenuNotificationChannel() {
        val channel = NotificationChannel(
            DEV_NOTIFICATION_CHANNEL_ID,
            "DEV MENU",
            NotificationManager.IMPORTANCE_DEFAULT
        )

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(channel)
    }

    fun showDevMenuNotification() {
        createDevMenuNotificationChannel()

        val intent = Intent(context, DevMenuReceiver::class.java)
            .apply {
                this.action = DEVMENU_ACTION_TAP
            }

        // Explicit intent to DevMenuReceiver with request code 0; FLAG_IMMUTABLE suits it because
        // nothing fills in the intent later.
        val pendingIntent = PendingIntent
            .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(context, DEV_NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("DEV MENU")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(true)
            .setSilent(true)
            .addAction(android.R.drawable.ic_dialog_alert, "Go to DEV MENU", pendingIntent)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The fixed id means repeated calls replace the one notification instead of stacking, and
        // setOngoing keeps the user from swiping it away.
        notificationManager.notify(
            DEV_NOTIFICATION_ID,
            notification.build()
        )
    }
}
