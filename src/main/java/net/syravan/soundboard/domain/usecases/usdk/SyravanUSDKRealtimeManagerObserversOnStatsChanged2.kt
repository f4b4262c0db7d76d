package net.syravan.soundboard.domain.usecases.usdk

import kotlin.time.Duration
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeStats

private class SyravanUSDKRealtimeManagerObserversOnStatsChanged2(private val stats: List<VMRealtimeStats?>?, private val observers: SyravanUSDKRealtimeManagerObservers) {
    suspend operator fun invoke() {
        if (stats == null) return
        if (observers.realtimeManagerUseCase._currentVoiceHasBadPerformance.value) return // don't recheck the performance if it is already bad.
        val voiceTimeLoaded = observers.voiceLoaderUseCase.getCurrentVoiceLoadedDuration() ?: Duration.ZERO
        if (voiceTimeLoaded < SyravanUSDKRealtimeManagerObservers.BAD_PERFORMANCE_TIME_TO_IGNORE_WHEN_VOICE_CHANGES) return // don't consider the stats until the voice has been loaded long enough.
        // Null entries count as 0.0 but still add to the size, so [0.95, null] averages 0.475. An
        // empty list gives NaN, and every NaN comparison below is false.
        val avgAudioRatio = stats.sumOf { it?.averageAudioThreadRealtimeFactor ?: 0.0 } / stats.size
        val avgAiRatio = stats.sumOf { it?.averageAiThreadRealtimeFactor ?: 0.0 } / stats.size
        val avgAiDropouts = stats.sumOf { it?.aiNodeDropoutsRatio ?: 0.0 } / stats.size
        val hasBadPerformance = avgAudioRatio > 0.9 || avgAiRatio > 0.9 || avgAiDropouts > 0.01
        // Once this is true, the early return above keeps it true, and only other code can clear
        // it.
        observers.realtimeManagerUseCase._currentVoiceHasBadPerformance.value = hasBadPerformance
    }
}
