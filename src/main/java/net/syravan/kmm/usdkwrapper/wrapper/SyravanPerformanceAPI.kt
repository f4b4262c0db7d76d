/*
 * Exposes the performance measurements of the underlying SDK object as suspend functions, one per
 * SDK call, all on a single stateless object. Each call passes through coroutine, then catchValue,
 * then the SDK, and the SDK result comes back as the function's value. Only
 * getAiNodeXrunTimestamps reshapes its result; the others return whatever the SDK call returns.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import kotlin.coroutines.cancellation.CancellationException

/**
 * Each member forwards to the same-named call on net.syravan.usdk.SyravanPerformanceAPI, run
 * through coroutine and catchValue.
 */
object SyravanPerformanceAPI {

    /**
     * Every function here carries this same annotation, so callers outside Kotlin are told that a
     * VcmdException or a coroutine cancellation can come out of any of these calls.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun resetProcessBufferMeasurement() = coroutine {
        // The string given to catchValue always matches the function's own name, so a failure can
        // be traced to the SDK call that produced it; keep the two in step when renaming or adding
        // a function.
        catchValue("resetProcessBufferMeasurement") {
            net.syravan.usdk.SyravanPerformanceAPI.resetProcessBufferMeasurement()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAudioCallbackDuration() = coroutine {
        catchValue("getAudioCallbackDuration") {
            net.syravan.usdk.SyravanPerformanceAPI.getAudioCallbackDuration()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getCurrentProcessBufferDuration() = coroutine {
        catchValue("getCurrentProcessBufferDuration") {
            net.syravan.usdk.SyravanPerformanceAPI.getCurrentProcessBufferDuration()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getTimePerSample() = coroutine {
        catchValue("getTimePerSample") {
            net.syravan.usdk.SyravanPerformanceAPI.getTimePerSample()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAiNodeAverageCallDuration() = coroutine {
        catchValue("getAiNodeAverageCallDuration") {
            net.syravan.usdk.SyravanPerformanceAPI.getAiNodeAverageCallDuration()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAiNodeCalls() = coroutine {
        catchValue("getAiNodeCalls") {
            net.syravan.usdk.SyravanPerformanceAPI.getAiNodeCalls()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAiNodeDropouts() = coroutine {
        catchValue("getAiNodeDropouts") {
            net.syravan.usdk.SyravanPerformanceAPI.getAiNodeDropouts()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAiNodeOverruns() = coroutine {
        catchValue("getAiNodeOverruns") {
            net.syravan.usdk.SyravanPerformanceAPI.getAiNodeOverruns()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getAiNodeXrunTimestamps() = coroutine {
        catchValue("getAiNodeXrunTimestamps") {
            net.syravan.usdk.SyravanPerformanceAPI.getAiNodeXrunTimestamps().let {
                // The first two elements of the SDK result are each wrapped in a one-element list.
                // For a result [a, b], this gives VcmdAiNodeXRunTimestamps([a], [b]). Any elements
                // past index 1 are dropped. A result with fewer than two elements makes the
                // indexing throw inside the catchValue block.
                VcmdAiNodeXRunTimestamps(
                    listOf(it[0]),
                    listOf(it[1]),
                )
            }
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getUsageTime() = coroutine {
        catchValue("getUsageTime") {
            net.syravan.usdk.SyravanPerformanceAPI.getUsageTime()
        }
    }

    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getRealtimeFactorForAudioThread() = coroutine {
        catchValue("getRealtimeFactorForAudioThread") {
            net.syravan.usdk.SyravanPerformanceAPI.getRealtimeFactorForAudioThread()
        }
    }

    /**
     * This is the AI-thread counterpart of getRealtimeFactorForAudioThread above. It follows the
     * same wrapping path.
     */
    @Throws(VcmdException::class, CancellationException::class)
    suspend fun getRealtimeFactorForAiThread() = coroutine {
        catchValue("getRealtimeFactorForAiThread") {
            net.syravan.usdk.SyravanPerformanceAPI.getRealtimeFactorForAiThread()
        }
    }
}
