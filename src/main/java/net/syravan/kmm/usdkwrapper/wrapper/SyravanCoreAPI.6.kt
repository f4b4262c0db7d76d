/*
 * Exposes a singleton facade of suspend functions over the SDK reached through UDSKWrapper: each
 * function passes its arguments unchanged to the matching UDSKWrapper builder, hands the built
 * block to coroutine, and returns whatever coroutine yields. Nothing is stored here, so any shared
 * state or call order the SDK needs lives behind UDSKWrapper and coroutine. Every function
 * declares VcmdException and CancellationException through @Throws, which lets Java callers see
 * them as checked exceptions. Every function must be called from a coroutine or another suspend
 * function.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import java.nio.ByteBuffer
import kotlin.coroutines.cancellation.CancellationException
import net.syravan.kmm.usdkwrapper.common.VMAudioBuffer

/**
 * As a Kotlin object this has one instance, which Java reaches through SyravanCoreAPI.INSTANCE.
 * From Java, each suspend method takes an extra Continuation parameter.
 */
object SyravanCoreAPI {
    /**
     * No return type is declared, so the result type is whatever coroutine produces for the block
     * from initSDKBlock. The three strings are forwarded in the same order they are received.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun initSDK(
        bundleId: String,
        key: String,
        appVersion: String,
    ) = coroutine(UDSKWrapper.initSDKBlock(bundleId, key, appVersion))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun destroySDK() = coroutine(UDSKWrapper.destroySDKBlock())

    /**
     * Getters with a declared type, such as String here, fix the result type at this call site, so
     * the block from the builder must make coroutine yield that exact type.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getVersion(): String = coroutine(UDSKWrapper.getVersionBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getLicenseStatus(): VcmdSessionStatus = coroutine(UDSKWrapper.getLicenseStatusBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getBlockSize(): Long = coroutine(UDSKWrapper.getBlockSizeBlock())

    /**
     * blockSize reaches setBlockSizeBlock unchanged, so any range check on zero or negative values
     * can only happen in that builder.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setBlockSize(blockSize: Long) =
        coroutine(UDSKWrapper.setBlockSizeBlock(blockSize))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getSampleRate(): Float = coroutine(UDSKWrapper.getSampleRateBlock())

    /**
     * sampleRate is a Float forwarded as is, and getSampleRate reads it back as a Float through
     * its own builder.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setSampleRate(sampleRate: Float) =
        coroutine(UDSKWrapper.setSampleRateBlock(sampleRate))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getPerformanceQuality(): VcmdPerformanceQuality =
        coroutine(UDSKWrapper.getPerformanceQualityBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setPerformanceQuality(quality: VcmdPerformanceQuality) =
        coroutine(UDSKWrapper.setPerformanceQualityBlock(quality))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getBypassEnabled(): Boolean = coroutine(UDSKWrapper.getBypassEnabledBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setBypassEnabled(enabled: Boolean) =
        coroutine(UDSKWrapper.setBypassEnabledBlock(enabled))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getMuteEnabled(): Boolean = coroutine(UDSKWrapper.getMuteEnabledBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setMuteEnabled(enabled: Boolean) =
        coroutine(UDSKWrapper.setMuteEnabledBlock(enabled))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getOfflineModeEnabled(): Boolean = coroutine(UDSKWrapper.getOfflineModeEnabledBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setOfflineModeEnabled(enabled: Boolean) =
        coroutine(UDSKWrapper.setOfflineModeEnabledBlock(enabled))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getBackgroundSoundsEnabled(): Boolean = coroutine(UDSKWrapper.getBackgroundSoundsEnabledBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setBackgroundSoundsEnabled(enabled: Boolean) =
        coroutine(UDSKWrapper.setBackgroundSoundsEnabledBlock(enabled))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getCurrentVoiceHasBackgroundSounds(): Boolean =
        coroutine(UDSKWrapper.getCurrentVoiceHasBackgroundSoundsBlock())

    /**
     * The Int result has the same type as the packageId that unmountPackage and isPackageMounted
     * take. The path and password are forwarded without any checks here.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun mountPackageFromFile(
        path: String,
        password: String,
    ): Int = coroutine(UDSKWrapper.mountPackageFromFileBlock(path, password))

    /**
     * The ByteArray reference is passed on without a copy in this method.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun mountPackageFromBuffer(
        buffer: ByteArray,
        password: String,
    ): Int = coroutine(UDSKWrapper.mountPackageFromBufferBlock(buffer, password))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun unmountPackage(packageId: Int) =
        coroutine(UDSKWrapper.unmountPackageBlock(packageId))

    /**
     * Unlike unmountPackage, this takes no id, so it is the only call here that acts on packages
     * without a packageId.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun unmountAllPackages() = coroutine(UDSKWrapper.unmountAllPackagesBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun isPackageMounted(packageId: Int): Boolean =
        coroutine(UDSKWrapper.isPackageMountedBlock(packageId))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getNumberOfMountedPackages(): Int =
        coroutine(UDSKWrapper.getNumberOfMountedPackagesBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAllResourcesCount(): Long = coroutine(UDSKWrapper.getAllResourcesCountBlock())
    /**
     * The list comes straight from coroutine's result. This method neither copies it nor filters
     * it.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAllResourcesInfo(): List<VcmdResourceInfo> =
        coroutine(UDSKWrapper.getAllResourcesInfoBlock())

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getCurrentVoice(): String = coroutine(UDSKWrapper.getCurrentVoiceBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getVoiceNames(): List<String> = coroutine(UDSKWrapper.getVoiceNamesBlock())

    /**
     * uuid defaults to null, so a Kotlin caller can omit it and loadVoiceBlock receives null. Java
     * callers get no overload without it and must pass it.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun loadVoice(
        voiceName: String,
        uuid: String? = null,
    ) = coroutine(UDSKWrapper.loadVoiceBlock(voiceName, uuid))

    /**
     * The voice content arrives as a String rather than a path, and uuid again defaults to null
     * when omitted.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun loadVoiceFromContent(
        voiceName: String,
        content: String,
        uuid: String? = null,
    ) = coroutine(UDSKWrapper.loadVoiceFromContentBlock(voiceName, content, uuid))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun voiceHasBackgroundSounds(voiceName: String): Boolean =
        coroutine(UDSKWrapper.voiceHasBackgroundSoundsBlock(voiceName))

    /**
     * This takes the same optional uuid as loadVoice and forwards null when it is omitted.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun loadInputCorrection(
        effectName: String,
        uuid: String? = null,
    ) = coroutine(UDSKWrapper.loadInputCorrectionBlock(effectName, uuid))

    /**
     * Here buffer is a String, not a ByteArray, so it is forwarded to the builder as text.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun loadInputCorrectionFromBuffer(
        effectName: String,
        buffer: String,
        uuid: String? = null,
    ) = coroutine(UDSKWrapper.loadInputCorrectionFromBufferBlock(effectName, buffer, uuid))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getInputCorrectionName(): String = coroutine(UDSKWrapper.getInputCorrectionNameBlock())
    /**
     * There are three processBufferShort overloads and three processBufferFloat overloads, and
     * they differ only by parameter type. Kotlin picks one at compile time from the static type of
     * the argument. Each overload forwards to the UDSKWrapper builder with the same name and
     * argument type.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun processBufferShort(buffer: ShortArray) =
        coroutine(UDSKWrapper.processBufferShortBlock(buffer))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun processBufferFloat(buffer: FloatArray) =
        coroutine(UDSKWrapper.processBufferFloatBlock(buffer))

    /**
     * Both this overload and processBufferFloat(ByteArray) accept raw bytes. The choice between
     * them comes only from the method name, because the parameter type is the same.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun processBufferShort(buffer: ByteArray) =
        coroutine(UDSKWrapper.processBufferShortBlock(buffer))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun processBufferFloat(buffer: ByteArray) =
        coroutine(UDSKWrapper.processBufferFloatBlock(buffer))

    /**
     * The ByteBuffer is forwarded untouched, so its position, limit and byte order at call time
     * are exactly what the builder receives.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun processBufferShort(buffer: ByteBuffer) =
        coroutine(UDSKWrapper.processBufferShortBlock(buffer))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun processBufferFloat(buffer: ByteBuffer) =
        coroutine(UDSKWrapper.processBufferFloatBlock(buffer))

    /**
     * This single overload takes VMAudioBuffer and routes to processBufferBlock instead of a Short
     * or Float builder.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun processBuffer(buffer: VMAudioBuffer) =
        coroutine(UDSKWrapper.processBufferBlock(buffer))

    /**
     * setContentPath and setTempPath forward the path string as given, with no normalisation or
     * existence check here.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setContentPath(path: String) = coroutine(UDSKWrapper.setContentPathBlock(path))
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setTempPath(path: String) = coroutine(UDSKWrapper.setTempPathBlock(path))
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun dispatchEvents() = coroutine(UDSKWrapper.dispatchEventsBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun updateAudioEngine() = coroutine(UDSKWrapper.updateAudioEngineBlock())
    /**
     * Float and String parameters use separate setter and getter pairs keyed by the same String
     * key. Each pair goes through its own builder.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setParameterFloat(
        key: String,
        value: Float,
    ) = coroutine(UDSKWrapper.setParameterFloatBlock(key, value))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getParameterFloat(key: String): Float =
        coroutine(UDSKWrapper.getParameterFloatBlock(key))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setParameterString(
        key: String,
        value: String,
    ) = coroutine(UDSKWrapper.setParameterStringBlock(key, value))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getParameterString(key: String): String =
        coroutine(UDSKWrapper.getParameterStringBlock(key))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getParameters(): String = coroutine(UDSKWrapper.getParametersBlock())
    /**
     * parameterExists lets a caller check a key before calling getParameterFloat or
     * getParameterString. What those getters do for an unknown key is decided by their builders.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun parameterExists(key: String): Boolean =
        coroutine(UDSKWrapper.parameterExistsBlock(key))

    /**
     * The recording calls are independent suspend calls. This facade does not enforce any order
     * among startRecording, stopRecording, saveRecording, saveCleanRecording and clearRecording.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getIsRecording(): Boolean = coroutine(UDSKWrapper.getIsRecordingBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun startRecording() = coroutine(UDSKWrapper.startRecordingBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun stopRecording() = coroutine(UDSKWrapper.stopRecordingBlock())
    /**
     * saveRecording and saveCleanRecording take the same path argument and differ only in which
     * builder receives it.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun saveRecording(path: String) =
        coroutine(UDSKWrapper.saveRecordingBlock(path))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun saveCleanRecording(path: String) =
        coroutine(UDSKWrapper.saveCleanRecordingBlock(path))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun clearRecording() = coroutine(UDSKWrapper.clearRecordingBlock())
    /**
     * registerVoice pairs a voice name with content text. removeVoice and clearRegisteredVoices
     * undo this, one name at a time or all at once.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun registerVoice(
        voiceName: String,
        content: String,
    ) = coroutine(UDSKWrapper.registerVoiceBlock(voiceName, content))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun removeVoice(voiceName: String) =
        coroutine(UDSKWrapper.removeVoiceBlock(voiceName))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun clearRegisteredVoices() = coroutine(UDSKWrapper.clearRegisteredVoicesBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getLoggingEnabled(): Boolean = coroutine(UDSKWrapper.getLoggingEnabledBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setLoggingEnabled(enabled: Boolean) =
        coroutine(UDSKWrapper.setLoggingEnabledBlock(enabled))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setLogLevel(level: VcmdLogLevel) =
        coroutine(UDSKWrapper.setLogLevelBlock(level))

    /**
     * The log level is passed alongside the path, so each registered file carries its own level.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun registerLogFile(path: String, logLevel: VcmdLogLevel) =
        coroutine(UDSKWrapper.registerLogFileBlock(path, logLevel))

    /**
     * The lambda is handed to the builder as is. When it runs, and on which thread, is decided
     * behind registerLogCallbackBlock and coroutine, not in this method.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun registerLogCallback(
        logLevel: VcmdLogLevel,
        callback: (VcmdLogLevel, String) -> Unit,
    ) = coroutine(UDSKWrapper.registerLogCallbackBlock(logLevel, callback))

    /**
     * Note that message comes before logLevel here, while registerLogCallback takes logLevel
     * first.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun writeLogMessage(message: String, logLevel: VcmdLogLevel) =
        coroutine(UDSKWrapper.writeLogMessageBlock(message, logLevel))

    /**
     * resetLogger and flushLogger take no arguments and return whatever coroutine yields for their
     * blocks.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun resetLogger() = coroutine(UDSKWrapper.resetLoggerBlock())
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun flushLogger() = coroutine(UDSKWrapper.flushLoggerBlock())
    /**
     * The VcmdThreadPriority value is forwarded unchanged, and getAiThreadPriority reads it back
     * through a separate builder.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun setAiThreadPriority(threadPriority: VcmdThreadPriority) =
        coroutine(UDSKWrapper.setAiThreadPriorityBlock(threadPriority))

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAiThreadPriority(): VcmdThreadPriority =
        coroutine(UDSKWrapper.getAiThreadPriorityBlock())

    /**
     * The JSON text is returned exactly as coroutine yields it. This method does not parse it.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getVoiceUnselectedEventJson(): String =
        coroutine(UDSKWrapper.getVoiceUnselectedEventJsonBlock())
}
