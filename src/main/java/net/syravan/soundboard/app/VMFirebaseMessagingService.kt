/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. When a message carries
 * a notification payload, it posts a system notification on its own channel, and a tap on it opens
 * either the URI from the message's "deeplink" data entry or MainActivity. New tokens are passed
 * to the push notifications manager resolved through Koin, but only when that manager is the
 * Firebase implementation.
 */
package net.syravan.soundboard.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.pushnotifications.IPushNotificationsManager
import net.syravan.soundboard.framework.pushnotifications.FirebasePushNotificationsManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class VMFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages, which have no notification block, are ignored, so nothing is shown
        // for them.
        remoteMessage.notification?.let { notification ->
            val deeplink = remoteMessage.data[DEEPLINK_KEY]
            showNotification(notification, deeplink)
        }
    }

    override fun onNewToken(token: String) {
        try {
            // Resolved from Koin on each call; if resolution throws, the catch below only logs it
            // and the token is not passed on.
            val pushNotificationsManager: IPushNotificationsManager = get()
            if (pushNotificationsManager is FirebasePushNotificationsManager) {
                VMLog.d(TAG, "onNewToken(token = $token)")
                pushNotificationsManager.handleNewToken(token)
            }
        } catch (e: Exception) {
            VMLog.e(TAG, "onNewToken(token = $token) -> Exception = $e")
        }
    }

    private fun showNotification(notificationPayload: RemoteMessage.Notification, deeplink: String? = null) {
        // Runs before every notification; registering an existing channel ID again keeps the
        // user's settings for that channel.
        createNotificationChannel()
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val context = applicationContext

        // A deeplink becomes an implicit VIEW intent, so whichever app handles that URI opens it;
        // without one, the tap opens this app's MainActivity.
        val deeplinkIntent = if (deeplink != null) {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(deeplink)
            }
        } else {
            Intent(context, MainActivity::class.java)
        }

        val pendingIntent = PendingIntent.getActivity(
            context, 0, deeplinkIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val mBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notificationPayload.title)
            .setContentText(notificationPayload.body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        // The fixed ID 1000 means each new push replaces the notification still on screen instead
        // of adding another.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build())
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_IMPORTANCE
        )
        val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        private const val TAG = "MessagingService"
        private const val NOTIFICATION_CHANNEL_ID: String = "vm-soundboard"
        private const val NOTIFICATION_CHANNEL_NAME: String = "VM Soundboard"
        private const val NOTIFICATION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT
        private const val NOTIFICATION_ID: Int = 1000
        /**
         * Key looked up in the message's data map, not in its notification payload.
         */
        private const val DEEPLINK_KEY: String = "deeplink"
    }
}
