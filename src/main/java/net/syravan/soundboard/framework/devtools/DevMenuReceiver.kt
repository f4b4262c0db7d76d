/*
 * Receives the broadcast fired by the dev menu notification's action and forwards it to the
 * DevTools singleton resolved through Koin.
 */
package net.syravan.soundboard.framework.devtools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DevMenuReceiver : BroadcastReceiver(), KoinComponent {
    override fun onReceive(context: Context, intent: Intent) {
        val devTools by inject<DevTools>()
        devTools.onNotificationTap()
    }
}
