/*
 * Exposes the Firebase messaging token and the Firebase installation ID as state flows that start
 * at null. initialize only starts the two Firebase requests and returns at once. Each flow is
 * filled later by a completion listener, and only when its task succeeds, so a failed task leaves
 * the previous value. handleNewToken writes into the same token flow, so the most recent writer
 * wins.
 */
package net.syravan.soundboard.framework.pushnotifications

import android.util.Log

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import net.syravan.soundboard.domain.modules.pushnotifications.IPushNotificationsManager

import org.koin.core.annotation.Single

@Single(binds = [IPushNotificationsManager::class])
class FirebasePushNotificationsManager : IPushNotificationsManager {
    companion object {
        private const val LOG_ENABLED = false

        private const val TAG = "FirebasePushNotifMan"
    }

    /**
     * Stays null until the first successful fetch or a call to handleNewToken.
     */
    private val _token = MutableStateFlow<String?>(null)
    override val token: StateFlow<String?> = _token.asStateFlow()

    private val _installationId = MutableStateFlow<String?>(null)
    val installationId: StateFlow<String?> = _installationId.asStateFlow()

    /**
     * A true result means both requests were started, not that either value has arrived. Only
     * exceptions thrown synchronously while starting them are caught here.
     */
    override fun initialize(): Boolean {
        return try {
            loadTokenAsync()
            loadInstallationIdAsync()
            true
        } catch (e: Exception) {
            Log.e(TAG, "Cannot initialize -> Exception = $e")
            false
        }
    }

    /**
     * Overwrites the token unconditionally. A slower initial fetch that completes afterwards
     * replaces this value again.
     */
    fun handleNewToken(token: String) {
        _token.value = token
    }

    private fun loadTokenAsync() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                _token.value = task.result
            }
        }
    }

    private fun loadInstallationIdAsync() {
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                _installationId.value = task.result
            }
        }
    }

    override fun destroy(): Boolean {
        return true
    }
}
