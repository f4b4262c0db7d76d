/*
 * Defines how the native engine reports back. It signals an unexpected stream close, and it
 * delivers periodic statistics as plain numeric arguments.
 */
package net.syravan.kmm.usdkwrapper.realtime

interface OboeRealtimeEngineCallbacks {
    /**
     * Declared so that Java implementers may throw the checked InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun onStreamClosedUnexpectedly()
    fun onStatsAvailable(
        averageBlockSizeFrames: Double,
        availableTimePerSample: Double,
        averageAudioThreadRealtimeFactor: Double,
        averageAiThreadRealtimeFactor: Double,
        aiNodeDropouts: Long,
        aiNodeDropoutsRatio: Double,
        averageAiNodeCallDuration: Double,
        totalFramesProcessed: Long,
        totalTimeProcessed: Double,
    )
}
