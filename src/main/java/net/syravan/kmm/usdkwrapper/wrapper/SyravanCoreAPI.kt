/*
 * Exposes the native audio SDK as suspend functions on one object, covering SDK lifecycle, voice
 * and input-correction loading, package mounting, recording, logging, parameters and buffer
 * processing. Almost every member runs one native call inside catchValue with a label string and
 * returns the block's value. processBuffer is the exception: it picks an overload by buffer type
 * and relies on that overload's catchValue. Wrapper enums such as VcmdLogLevel and
 * VcmdThreadPriority are converted to and from the native types at the boundary. The object holds
 * no fields, so all state sits behind the native calls.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import java.nio.ByteBuffer
import java.nio.ByteOrder

import net.syravan.kmm.usdkwrapper.common.VMAudioBuffer
import net.syravan.kmm.usdkwrapper.common.VMPCMFloatAudioBuffer
import net.syravan.kmm.usdkwrapper.common.VMPCMShortAudioBuffer
import net.syravan.usdk.SyravanCoreAPI as vmuskd

/**
 * Every member forwards to the native SDK object, imported as vmuskd or written fully qualified as
 * net.syravan.usdk.SyravanCoreAPI; an unqualified SyravanCoreAPI would resolve to this object and
 * call itself.
 */
object SyravanCoreAPI {
    suspend fun clearRecording(): Unit = catchValue("clearRecording") {
        vmuskd.clearRecording()
    }

    suspend fun clearRegisteredVoices(): Unit = catchValue("clearRegisteredVoices") {
        vmuskd.clearRegisteredVoices()
    }

    suspend fun destroySDK(): Unit = catchValue("destroySDK") {
        vmuskd.destroySDK()
    }

    suspend fun dispatchEvents(): Unit = catchValue("dispatchEvents") {
        vmuskd.dispatchEvents()
    }

    suspend fun flushLogger(): Unit = catchValue("flushLogger") {
        vmuskd.flushLogger()
    }

    /**
     * The native priority is converted to VcmdThreadPriority inside the block, so the conversion
     * runs under the same catchValue call as the native read.
     */
    suspend fun getAiThreadPriority(): VcmdThreadPriority = catchValue("getAiThreadPriority") {
        vmuskd.getAiThreadPriority().toVcmdThreadPriority()
    }

    suspend fun getAllResourcesCount(): Long = catchValue("getAllResourcesCount") {
        vmuskd.getAllResourcesCount()
    }

    /**
     * Each native resource entry is mapped in order to a VcmdResourceInfo. An empty native result
     * gives an empty list.
     */
    suspend fun getAllResourcesInfo(): List<VcmdResourceInfo> = catchValue("getAllResourcesInfo") {
        vmuskd.getAllResourcesInfo().map { it.toVcmdResourceInfo() }
    }

    /**
     * The wrapper getter/setter pair maps onto differently named native calls:
     * isBackgroundSoundsEnabled here and enableBackgroundSounds in setBackgroundSoundsEnabled.
     */
    suspend fun getBackgroundSoundsEnabled(): Boolean = catchValue("getBackgroundSoundsEnabled") {
        vmuskd.isBackgroundSoundsEnabled()
    }

    suspend fun getBlockSize(): Long = catchValue("getBlockSize") {
        vmuskd.getBlockSize()
    }

    /**
     * Bypass reads and writes go through the native getBypass and setBypass pair.
     */
    suspend fun getBypassEnabled(): Boolean = catchValue("getBypassEnabled") {
        vmuskd.getBypass()
    }

    @Throws(VcmdException::class)
    suspend fun getPerformanceQuality(): VcmdPerformanceQuality = catchValue("getPerformanceQuality") {
        net.syravan.usdk.SyravanCoreAPI.getPerformanceQuality().toVcmdPerformanceQuality()
    }

    @Throws(VcmdException::class)
    suspend fun getSampleRate(): Float = catchValue("getSampleRate") { net.syravan.usdk.SyravanCoreAPI.getSampleRate() }

    @Throws(VcmdException::class)
    suspend fun getVersion(): String = catchValue("getVersion") { net.syravan.usdk.SyravanCoreAPI.getVersionString() }

    /**
     * toList turns the native result into a Kotlin List for callers, whatever collection type the
     * native side returns.
     */
    @Throws(VcmdException::class)
    suspend fun getVoiceNames(): List<String> = catchValue("getVoiceNames") { net.syravan.usdk.SyravanCoreAPI.getVoiceNames().toList() }

    @Throws(VcmdException::class)
    suspend fun getVoiceUnselectedEventJson(): String = catchValue("getVoiceUnselectedEventJson") { net.syravan.usdk.SyravanCoreAPI.getVoiceUnselectedEventJson() }

    /**
     * No return type is declared, so the result type is whatever catchValue yields for the native
     * initSDK call.
     */
    @Throws(VcmdException::class)
    suspend fun initSDK(bundleId: String, key: String, appVersion: String) = catchValue("initSDK") { net.syravan.usdk.SyravanCoreAPI.initSDK(bundleId, key, appVersion) }

    @Throws(VcmdException::class)
    suspend fun isPackageMounted(packageId: Int): Boolean = catchValue("isPackageMounted") { net.syravan.usdk.SyravanCoreAPI.isPackageMounted(packageId) }

    /**
     * Calls the same native loadInputCorrection as loadInputCorrectionFromBuffer, with null in the
     * buffer slot. Here uuid may be omitted, while the buffer variant requires it.
     */
    @Throws(VcmdException::class)
    suspend fun loadInputCorrection(effectName: String, uuid: String? = null) = catchValue("loadInputCorrection") { net.syravan.usdk.SyravanCoreAPI.loadInputCorrection(effectName, null, uuid)}

    @Throws(VcmdException::class)
    suspend fun loadInputCorrectionFromBuffer(effectName: String, buffer: String, uuid: String) = catchValue("loadInputCorrectionFromBuffer") { net.syravan.usdk.SyravanCoreAPI.loadInputCorrection(effectName, buffer, uuid)}

    /**
     * Named loading passes null as the content, and loadVoiceFromContent fills that slot. Both
     * reach the same native loadVoice.
     */
    @Throws(VcmdException::class)
    suspend fun loadVoice(voiceName: String, uuid: String? = null) = catchValue("loadVoice") { net.syravan.usdk.SyravanCoreAPI.loadVoice(voiceName, null, uuid)}

    @Throws(VcmdException::class)
    suspend fun loadVoiceFromContent(voiceName: String, content: String, uuid: String) = catchValue("loadVoiceFromContent") { net.syravan.usdk.SyravanCoreAPI.loadVoice(voiceName, content, uuid)}

    /**
     * The native mountPackage takes either a path or a buffer. This variant passes the path with a
     * null buffer, and password may be null here but not in the buffer variant.
     */
    suspend fun mountPackageFromFile(path: String, password: String?): Int =
        catchValue("mountPackageFromFile") { net.syravan.usdk.SyravanCoreAPI.mountPackage(path, null, password) }

    /**
     * ByteBuffer.wrap shares the caller's array rather than copying it. The result is a heap
     * buffer, not a direct one like those built in the byte-array processing overloads.
     */
    suspend fun mountPackageFromBuffer(buffer: ByteArray, password: String): Int =
        catchValue("mountPackageFromBuffer") {
            net.syravan.usdk.SyravanCoreAPI.mountPackage(
                null,
                ByteBuffer.wrap(buffer),
                password
            )
        }

    /**
     * The FloatArray goes straight to the native call. No copy is made on this side.
     */
    suspend fun processBufferFloat(buffer: FloatArray) {
        catchValue("processBufferFloat(FloatArray)") { net.syravan.usdk.SyravanCoreAPI.processBuffer(buffer) }
    }

    suspend fun processBufferFloat(buffer: ByteBuffer) {
        catchValue("processBufferFloat(ByteBuffer)") { net.syravan.usdk.SyravanCoreAPI.processBuffer(buffer) }
    }

    /**
     * Treats the byte array as raw float samples, four bytes each, so a 4096-byte array carries
     * 1024 samples. The output is written back into the same array.
     */
    suspend fun processBufferFloat(buffer: ByteArray) {
        // The native call gets a direct buffer with the same capacity as the array. put copies the
        // bytes unchanged, and the byte-order setting only governs multi-byte reads and writes
        // through this buffer. Rewinding sets position to 0, so remaining() covers the whole array
        // again instead of being 0 after the put.
        catchValue("processBufferFloat(ByteArray)") {
            // Create a direct ByteBuffer
            val directBuffer = ByteBuffer.allocateDirect(buffer.size)
            // Set the byte order to little-endian
            directBuffer.order(ByteOrder.LITTLE_ENDIAN)
            // Put the byte array data into the direct ByteBuffer
            directBuffer.put(buffer)
            // Rewind the buffer to prepare it for reading
            directBuffer.rewind()

            // Call processBuffer with the direct ByteBuffer
            net.syravan.usdk.SyravanCoreAPI.processBuffer(directBuffer)

            // Copy the processed data back to the original buffer
            directBuffer.rewind()
            // The native call writes into the direct buffer, not into the caller's array, so this
            // loop copies the result back. get(i) is absolute and ignores position: for 4096 bytes
            // it copies indices 0 to 4095. An empty array gives a zero-capacity buffer, and the
            // loop copies nothing.
            for (i in buffer.indices) {
                buffer[i] = directBuffer.get(i)
            }
        }
    }

    suspend fun processBufferShort(buffer: ShortArray) {
        catchValue("processBufferShort(ShortArray)") { net.syravan.usdk.SyravanCoreAPI.processBufferShort(buffer) }
    }

    suspend fun processBufferShort(buffer: ByteBuffer) {
        catchValue("processBufferShort(ByteBuffer)") { net.syravan.usdk.SyravanCoreAPI.processBufferShort(buffer) }
    }

    // Specific wrapper for processBufferShort(ByteArray)
    suspend fun processBufferShort(buffer: ByteArray) {
        // Same steps as the float byte-array overload, but for two-byte short samples through
        // processBufferShort. A 4096-byte array here carries 2048 samples.
        catchValue("processBufferShort(ByteArray)") {
            // Create a direct ByteBuffer
            val directBuffer = ByteBuffer.allocateDirect(buffer.size)
            // Set the byte order to little-endian
            directBuffer.order(ByteOrder.LITTLE_ENDIAN)
            // Put the byte array data into the direct ByteBuffer
            directBuffer.put(buffer)
            // Rewind the buffer to prepare it for reading
            directBuffer.rewind()

            // Call processBufferShort with the direct ByteBuffer
            net.syravan.usdk.SyravanCoreAPI.processBufferShort(directBuffer)

            // Copy the processed data back to the original buffer
            directBuffer.rewind()
            // Copies the natively processed bytes back index by index, so after the call the
            // caller's array holds the output rather than the input.
            for (i in buffer.indices) {
                buffer[i] = directBuffer.get(i)
            }
        }
    }

    /**
     * Dispatches on the runtime type. Which processBufferFloat or processBufferShort overload runs
     * depends on the declared type of each subclass's buffer field. Any other VMAudioBuffer
     * subtype throws a plain Exception here, outside any catchValue block.
     */
    suspend fun processBuffer(buffer: VMAudioBuffer) {
        when (buffer) {
            is VMPCMFloatAudioBuffer -> processBufferFloat(buffer.buffer)
            is VMPCMShortAudioBuffer -> processBufferShort(buffer.buffer)
            else -> throw Exception("Invalid buffer type")
        }
    }

    suspend fun parameterExists(key: String): Boolean =
        catchValue("parameterExists") {
            net.syravan.usdk.SyravanCoreAPI.parameterExists(
                key
            )
        }

    /**
     * Bypass is written through the native setBypass and read back with getBypassEnabled.
     */
    suspend fun setBypassEnabled(enabled: Boolean) {
        catchValue("setBypassEnabled") {
            net.syravan.usdk.SyravanCoreAPI.setBypass(enabled)
        }
    }

    suspend fun setBlockSize(blockSize: Long) {
        catchValue("setBlockSize") {
            net.syravan.usdk.SyravanCoreAPI.setBlockSize(blockSize)
        }
    }

    /**
     * The wrapper priority is converted to the native enum before the call, the reverse of the
     * mapping in getAiThreadPriority.
     */
    suspend fun setAiThreadPriority(threadPriority: VcmdThreadPriority) {
        catchValue("setAiThreadPriority") {
            net.syravan.usdk.SyravanCoreAPI.setAiThreadPriority(threadPriority.toUSDKThreadPriority())
        }
    }

    suspend fun registerVoice(voiceName: String, content: String) {
        catchValue("registerVoice") {
            net.syravan.usdk.SyravanCoreAPI.registerVoice(voiceName, content)
        }
    }

    suspend fun removeVoice(voiceName: String) {
        catchValue("removeVoice") {
            net.syravan.usdk.SyravanCoreAPI.removeVoice(voiceName)
        }
    }

    suspend fun setBackgroundSoundsEnabled(enabled: Boolean) {
        catchValue("setBackgroundSoundsEnabled") {
            net.syravan.usdk.SyravanCoreAPI.enableBackgroundSounds(enabled)
        }
    }

    suspend fun saveRecording(path: String) {
        catchValue("saveRecording") {
            net.syravan.usdk.SyravanCoreAPI.saveRecording(path)
        }
    }

    suspend fun saveCleanRecording(path: String) {
        catchValue("saveCleanRecording") {
            net.syravan.usdk.SyravanCoreAPI.saveCleanRecording(path)
        }
    }

    /**
     * The native side always receives a lambda, even when callback is null; in that case each log
     * message is dropped on arrival. Native levels are mapped back to VcmdLogLevel before the
     * callback runs, and the filter level is converted the other way.
     */
    suspend fun registerLogCallback(
        logLevel: VcmdLogLevel,
        callback: ((logLevel: VcmdLogLevel, message: String) -> Unit)?
    ) {
        catchValue("registerLogCallback") {
            net.syravan.usdk.SyravanCoreAPI.registerLogCallback({ usdkLevel, message ->
                callback?.let { callback(usdkLevel.toVcmdLogLevel(), message) }
            }, logLevel.toUSDKLogLevel())
        }
    }

    suspend fun resetLogger() {
        catchValue("resetLogger") {
            net.syravan.usdk.SyravanCoreAPI.resetLogger()
        }
    }

    suspend fun registerLogFile(
        path: String,
        logLevel: VcmdLogLevel
    ) {
        // The wrapper level is converted to the native log level, as in setLogLevel and
        // writeLogMessage.
        catchValue("registerLogFile") {
            net.syravan.usdk.SyravanCoreAPI.registerLogFile(path, logLevel.toUSDKLogLevel())
        }
    }

    @Throws(VcmdException::class)
    suspend fun setContentPath(path: String) {
        catchValue("setContentPath") {
            net.syravan.usdk.SyravanCoreAPI.setContentPath(path)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setLogLevel(level: VcmdLogLevel) {
        catchValue("setLogLevel") {
            net.syravan.usdk.SyravanCoreAPI.setLogLevel(
                level.toUSDKLogLevel()
            )
        }
    }

    @Throws(VcmdException::class)
    suspend fun setLoggingEnabled(enabled: Boolean) {
        catchValue("setLoggingEnabled") {
            net.syravan.usdk.SyravanCoreAPI.enableLogging(enabled)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setMuteEnabled(enabled: Boolean) {
        catchValue("setMuteEnabled") {
            net.syravan.usdk.SyravanCoreAPI.setMute(enabled)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setOfflineModeEnabled(enabled: Boolean) {
        catchValue("setOfflineModeEnabled") {
            net.syravan.usdk.SyravanCoreAPI.enableOfflineMode(enabled)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setParameterFloat(key: String, value: Float) {
        catchValue("setFloatParameter") {
            net.syravan.usdk.SyravanCoreAPI.setParameter(key, value)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setParameterString(key: String, value: String) {
        catchValue("setStringParameter") {
            net.syravan.usdk.SyravanCoreAPI.setParameterString(key, value)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setPerformanceQuality(quality: VcmdPerformanceQuality) {
        catchValue("setPerformanceQuality") {
            // The quality is converted to the native enum, mirroring toVcmdPerformanceQuality in
            // getPerformanceQuality.
            net.syravan.usdk.SyravanCoreAPI.setPerformanceQuality(
                quality.toUSDKPerformanceQuality()
            )
        }
    }

    @Throws(VcmdException::class)
    suspend fun setSampleRate(sampleRate: Float) {
        catchValue("setSampleRate") {
            net.syravan.usdk.SyravanCoreAPI.setSampleRate(sampleRate)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setTempPath(path: String) {
        catchValue("setTempPath") {
            net.syravan.usdk.SyravanCoreAPI.setTempPath(path)
        }
    }

    @Throws(VcmdException::class)
    suspend fun startRecording() {
        catchValue("startRecording") {
            net.syravan.usdk.SyravanCoreAPI.startRecording()
        }
    }

    /**
     * The label comes from the function reference, so it is the string stopRecording and follows
     * any rename of the function. The other internal members below use the same pattern.
     */
    internal suspend fun stopRecording() {
        catchValue(::stopRecording.name) {
            vmuskd.stopRecording()
        }
    }

    internal suspend fun unmountAllPackages() {
        catchValue(::unmountAllPackages.name) {
            vmuskd.unmountAllPackages()
        }
    }

    internal suspend fun unmountPackage(packageId: Int) {
        catchValue(::unmountPackage.name) {
            vmuskd.unmountPackage(packageId)
        }
    }

    internal suspend fun updateAudioEngine() {
        catchValue(::updateAudioEngine.name) {
            vmuskd.updateAudioEngine()
        }
    }

    /**
     * The wrapper name differs from the native hasBackgroundSounds, which takes the voice name.
     * getCurrentVoiceHasBackgroundSounds asks the same thing of the current voice.
     */
    internal suspend fun voiceHasBackgroundSounds(voiceName: String): Boolean =
        catchValue(::voiceHasBackgroundSounds.name) {
            vmuskd.hasBackgroundSounds(voiceName)
        }

    internal suspend fun writeLogMessage(message: String, logLevel: VcmdLogLevel) {
        catchValue(::writeLogMessage.name) {
            vmuskd.writeLogMessage(message, logLevel.toUSDKLogLevel())
        }
    }

    suspend fun getCurrentVoice(): String = catchValue("getCurrentVoice") {
        vmuskd.getCurrentVoice()
    }

    suspend fun getCurrentVoiceHasBackgroundSounds(): Boolean = catchValue("getCurrentVoiceHasBackgroundSounds") {
        vmuskd.currentVoiceHasBackgroundSounds()
    }

    suspend fun getInputCorrectionName(): String = catchValue("getInputCorrectionName") {
        vmuskd.getInputCorrectionName()
    }

    suspend fun getIsRecording(): Boolean = catchValue("getIsRecording") {
        vmuskd.isRecording()
    }

    /**
     * The native license status is returned as the wrapper's VcmdSessionStatus.
     */
    suspend fun getLicenseStatus(): VcmdSessionStatus = catchValue("getLicenseStatus") {
        vmuskd.getLicenseStatus().toVcmdSessionStatus()
    }

    suspend fun getLoggingEnabled(): Boolean = catchValue("getLoggingEnabled") {
        vmuskd.isLoggingEnabled()
    }

    suspend fun getMuteEnabled(): Boolean = catchValue("getMuteEnabled") {
        vmuskd.getMute()
    }

    suspend fun getNumberOfMountedPackages(): Int = catchValue("getNumberOfMountedPackages") {
        vmuskd.getNumberOfMountedPackages()
    }

    suspend fun getOfflineModeEnabled(): Boolean = catchValue("getOfflineModeEnabled") {
        vmuskd.isOfflineModeEnabled()
    }

    /**
     * Float and string parameters use separate native getters, getParameter and
     * getParameterString, matching setParameter and setParameterString on the write side.
     */
    suspend fun getParameterFloat(key: String): Float = catchValue("setFloatParameter") {
        vmuskd.getParameter(key)
    }

    suspend fun getParameterString(key: String): String = catchValue("getStringParameter") {
        vmuskd.getParameterString(key)
    }

    /**
     * An empty string from the native getParameters becomes null. Any non-empty JSON text is
     * returned unchanged.
     */
    suspend fun getParameters(): String? = catchValue("getParameters") {
        val json = vmuskd.getParameters()
        if (json.isEmpty()) null else json
    }
}
