/*
 * Routes sound status events from the soundboard API to registered media players by their id.
 * initialize registers the shared callback and starts a loop on a Default-dispatcher scope that
 * calls updateAudioEngine every 100 ms. destroy unregisters the callback and cancels that loop and
 * scope. Players enter and leave the id map through addInstance and removeInstance, and a second
 * initialize without destroy returns false.
 */
package net.syravan.soundboard.framework.mediaplayer

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.syravan.kmm.usdkwrapper.wrapper.VcmdSoundStatus
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.kmm.usdkwrapper.wrapper.SyravanSoundboardAPI
import net.syravan.soundboard.domain.modules.log.VMLog

internal object SyravanUSDKMediaPlayerCallbackManager {

    private const val TAG = "SyravanUSDKMediaPlayerCallbackManager"

    private var initialized = false
    private var coroutineScope: CoroutineScope? = null

    private val EVENTS_DISPATCH_INTERVAL = 100.milliseconds

    private var dispatchEventsJob: Job? = null

    private val instances = mutableMapOf<String, SyravanUSDKMediaPlayer>()
    private val mutex = Mutex()

    internal suspend fun initialize(): Boolean {
        // Setup runs under the mutex, so of two concurrent initialize calls only the first creates
        // a scope; the second sees initialized and returns false.
        mutex.withLock {
            if (!initialized) {
                coroutineScope = CoroutineScope(Dispatchers.Default)
                try {
                    SyravanSoundboardAPI.setCallbackExternalSound(callback)
                } catch (error: Exception) {
                    VMLog.e(TAG, "Error setting callback -> Exception = $error")
                    // initialized stays false here, so a later initialize retries the
                    // registration.
                    return false
                }
                initDispatchEventsJob()
                initialized = true
                return true
            }
            return false
        }
    }

    internal suspend fun destroy(): Boolean {
        mutex.withLock {
            if (initialized) {
                try {
                    // Passing null unregisters the callback; if this throws, the loop, scope and
                    // flag are left running as before.
                    SyravanSoundboardAPI.setCallbackExternalSound(null)
                } catch (error: Exception) {
                    VMLog.e(TAG, "Error setting callback -> Exception = $error")
                    return false
                }
                cancelDispatchEventsJob()
                // Nulling the job and scope lets a later initialize build fresh ones.
                coroutineScope?.cancel()
                coroutineScope = null
                initialized = false
                return true
            }
            return false
        }
    }

    internal suspend fun addInstance(instance: SyravanUSDKMediaPlayer) {
        mutex.withLock {
            // A second player with the same id replaces the first, so events for that id reach
            // only the newer one.
            instances[instance.id] = instance
            VMLog.d(TAG, "Instance added -> id = ${instance.id}")
        }
    }

    internal suspend fun removeInstance(instance: SyravanUSDKMediaPlayer) {
        mutex.withLock {
            instances.remove(instance.id)
            VMLog.d(TAG, "Instance removed -> id = ${instance.id}")
        }
    }

    internal val callback = { id: String, status: VcmdSoundStatus ->
        val mediaPlayerInternal = instances[id]
        if (mediaPlayerInternal != null) {
            mediaPlayerInternal.onSoundStatusCallback(status)
        } else {
            VMLog.e(TAG, "Instance not found for id = $id")
        }
    }

    // Periodically updates the audio engine so that pending sound events get dispatched.
    private fun initDispatchEventsJob() {
        dispatchEventsJob = coroutineScope?.launch {
            // isActive turns false once destroy cancels the job or scope, which ends the loop.
            while (isActive) {
                // Status callbacks fire during the update, so it runs under the same lock as
                // instance registration and the callback's map lookup.
                mutex.withLock { SyravanCoreAPI.updateAudioEngine() }
                // This gives roughly ten updates per second, plus any time spent waiting for the
                // lock.
                delay(EVENTS_DISPATCH_INTERVAL)
            }
        }
    }

    private fun cancelDispatchEventsJob() {
        dispatchEventsJob?.cancel()
        dispatchEventsJob = null
    }

}
