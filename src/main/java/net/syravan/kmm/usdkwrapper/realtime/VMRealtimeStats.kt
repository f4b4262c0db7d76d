package net.syravan.kmm.usdkwrapper.realtime

import kotlin.time.Duration

/**
 * This class contains real time audio statistics information
 *
 * @property averageBlockSizeFrames The average block size in frames of the AI thread.
 * @property timePerSample Average time per sample.
 * @property averageAudioThreadRealtimeFactor Average factor relative to the ideal.
 * @property averageAiThreadRealtimeFactor Average factor relative to the ideal when the AI thread is running.
 * @property aiNodeDropouts Number of dropouts in the AI node.
 * @property aiNodeDropoutsRatio Dropouts ratio in the AI node.
 * @property averageAiNodeCallDuration Average duration of AI node calls.
 * @property totalFramesProcessed Total frames processed.
 * @property totalDurationProcessed Total duration of the processed audio.
 */
data class VMRealtimeStats(
    val averageBlockSizeFrames: Double,
    val timePerSample: Duration,
    val averageAudioThreadRealtimeFactor: Double,
    val averageAiThreadRealtimeFactor: Double,
    val aiNodeDropouts: Long,
    val aiNodeDropoutsRatio: Double,
    val averageAiNodeCallDuration: Duration,
    val totalFramesProcessed: Long,
    val totalDurationProcessed: Duration,
)
