/*
 * Keeps a StateFlow snapshot of the platform's input and output audio devices. The snapshot is
 * rebuilt whenever the AudioManager device callback reports a change. Callers must build it with
 * an Application, then call initialize; that stores the Bluetooth filter flag, registers the
 * callback and loads the first snapshot. destroy unregisters the callback and resets the snapshot
 * to empty lists. Each reload re-queries AudioManager in full rather than applying the reported
 * changes.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

import android.annotation.SuppressLint
import android.app.Application
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.syravan.kmm.usdkwrapper.common.toVMAudioDevice

@SuppressLint("NewApi")
class VMAudioDevicesManager {
    /**
     * Starts with two empty lists, so collectors see nothing until initialize runs.
     */
    private val _devices = MutableStateFlow(VMAudioDevicesCollection(listOf(), listOf()))
    val devices: StateFlow<VMAudioDevicesCollection> = _devices.asStateFlow()

    private val audioDeviceCallback = object : AudioDeviceCallback() {
        // The added and removed arrays are ignored, and a full reload replaces the snapshot.
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
            reloadAudioDevices()
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
            reloadAudioDevices()
        }
    }

    /**
     * This is read on every reload, so it only changes through another initialize call.
     */
    private var listBluetoothDevices: Boolean = false

    private lateinit var application: Application

    /**
     * Looked up on every access, and it throws if the application was never set.
     */
    private val audioManager: AudioManager get() = application.getSystemService(AudioManager::class.java)!!

    /**
     * Leaves application unset, so initialize then throws IllegalStateException.
     */
    constructor()
    constructor(application: Application): this() {
        this.application = application
    }

    @Throws(VMDeviceManagerException::class, CancellationException::class)
    suspend fun initialize(listBluetoothDevices: Boolean) {
        // Checked first, so a missing Application fails before the flag or callback are touched.
        if(!this::application.isInitialized) throw IllegalStateException("Application is not initialized")
        this.listBluetoothDevices = listBluetoothDevices
        registerAudioDeviceCallback()
        // Loads the current devices directly, so the flow is filled without waiting for a
        // callback.
        reloadAudioDevices()
    }

    @Throws(VMDeviceManagerException::class, CancellationException::class)
    suspend fun destroy() {
        unregisterAudioDeviceCallback()
        // Runs after unregistering, so no late callback can overwrite the emptied snapshot.
        clearAudioDevices()
    }

    private fun registerAudioDeviceCallback() {
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
    }

    private fun unregisterAudioDeviceCallback() {
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
    }

    private fun reloadAudioDevices() {
        _devices.value = VMAudioDevicesCollection(
            inputDevices = getInputAudioDevices(),
            outputDevices = getOutputAudioDevices()
        )
    }

    private fun clearAudioDevices() {
        _devices.value = VMAudioDevicesCollection(
            inputDevices = listOf(),
            outputDevices = listOf()
        )
    }

    /**
     * Bluetooth-typed devices are kept only when the flag is true. With the flag false, a device
     * whose deviceType is VMAudioDeviceType.Bluetooth is dropped and all others stay.
     */
    private fun getInputAudioDevices(): List<VMAudioDevice> =
        audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            .map { it.toVMAudioDevice() }
            .filter { listBluetoothDevices || it.deviceType !is VMAudioDeviceType.Bluetooth }

    private fun getOutputAudioDevices(): List<VMAudioDevice> =
        audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .map { it.toVMAudioDevice() }
            .filter { listBluetoothDevices || it.deviceType !is VMAudioDeviceType.Bluetooth }

}
