package net.syravan.kmm.usdkwrapper.wrapper

object SyravanCoreAPI {

    @Throws(VcmdSdkException::class)
    suspend fun getPerformanceQuality(): VcmdPerformanceQuality = catchValue("getPerformanceQuality") {
        net.syravan.usdk.SyravanCoreAPI.getPerformanceQuality().toVcmdPerformanceQuality()
    }

    @Throws(VcmdSdkException::class)
    suspend fun getSampleRate(): Float = catchValue("getSampleRate") { net.syravan.usdk.SyravanCoreAPI.getSampleRate() }

    @Throws(VcmdSdkException::class)
    suspend fun getVersion(): String = catchValue("getVersion") { net.syravan.usdk.SyravanCoreAPI.getVersionString() }

    @Throws(VcmdSdkException::class)
    suspend fun getVoiceNames(): List<String> = catchValue("getVoiceNames") { net.syravan.usdk.SyravanCoreAPI.getVoiceNames().toList() }

    @Throws(VcmdSdkException::class)
    suspend fun getVoiceUnselectedEventJson(): String = catchValue("getVoiceUnselectedEventJson") { net.syravan.usdk.SyravanCoreAPI.getVoiceUnselectedEventJson() }

    @Throws(VcmdSdkException::class)
    suspend fun initSDK(bundleId: String, key: String, appVersion: String) = catchValue("initSDK") { net.syravan.usdk.SyravanCoreAPI.initSDK(bundleId, key, appVersion) }

    @Throws(VcmdSdkException::class)
    suspend fun isPackageMounted(packageId: Int): Boolean = catchValue("isPackageMounted") { net.syravan.usdk.SyravanCoreAPI.isPackageMounted(packageId) }

    /**
     * Shares the native call with loadInputCorrectionFromBuffer and passes null where that variant
     * passes the buffer.
     */
    @Throws(VcmdSdkException::class)
    suspend fun loadInputCorrection(effectName: String, uuid: String) = catchValue("loadInputCorrection") { net.syravan.usdk.SyravanCoreAPI.loadInputCorrection(effectName, null, uuid)}

    @Throws(VcmdSdkException::class)
    suspend fun loadInputCorrectionFromBuffer(effectName: String, buffer: String, uuid: String) = catchValue("loadInputCorrectionFromBuffer") { net.syravan.usdk.SyravanCoreAPI.loadInputCorrection(effectName, buffer, uuid)}

    /**
     * Shares the native call with loadVoiceFromContent and passes null where that variant passes
     * the content.
     */
    @Throws(VcmdSdkException::class)
    suspend fun loadVoice(voiceName: String, uuid: String) = catchValue("loadVoice") { net.syravan.usdk.SyravanCoreAPI.loadVoice(voiceName, null, uuid)}

    @Throws(VcmdSdkException::class)
    suspend fun loadVoiceFromContent(voiceName: String, content: String, uuid: String) = catchValue("loadVoiceFromContent") { net.syravan.usdk.SyravanCoreAPI.loadVoice(voiceName, content, uuid)}
}
