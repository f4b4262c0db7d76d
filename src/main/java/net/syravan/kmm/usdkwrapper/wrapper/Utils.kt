/*
 * Runs wrapped calls on one dedicated thread and converts net.syravan.usdk failures into this
 * package's VcmdException. catchResult also rejects a returned status other than NoError, while
 * catchValue only converts thrown exceptions. Both log under TAG before throwing.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import android.util.Log
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

private const val TAG = "SyravanUSDKWrapper"

// All wrapped calls run on this single thread.
private val DISPATCHER = newSingleThreadContext(TAG)

/**
 * Blocks run on DISPATCHER's single thread, so no two of them execute in parallel.
 */
suspend fun <T> coroutine(block: suspend () -> T): T {
    return withContext(DISPATCHER) {
        block()
    }
}

@Throws(VcmdException::class)
internal fun catchResult(methodName: String, block: () -> net.syravan.usdk.VcmdResult) {
    try {
        val result = block()
        if (result != net.syravan.usdk.VcmdResult.NoError) {
            val kmmResult = result.toVcmdResult()
            throw VcmdException("Error calling $methodName. Result is $kmmResult", kmmResult)
        }
    } catch (e: VcmdException) {
        Log.e(TAG, e.message ?: "Unknown error")
        // Rethrown unchanged, because the generic Exception branch below would otherwise wrap it
        // again as UnknownError.
        throw e
    } catch (e: net.syravan.usdk.VcmdException) {
        Log.e(TAG, e.message ?: "Unknown error")
        throw VcmdException("Error calling $methodName. Exception = $e", e.result.toVcmdResult())
    } catch (e: Exception) {
        Log.e(TAG, e.message ?: "Unknown error")
        throw VcmdException("Error calling $methodName. Exception = $e", VcmdResult.UnknownError)
    }
}

internal fun <T> catchValue(methodName: String, block: () -> T): T {
    return try {
        block()
    } catch (e: net.syravan.usdk.VcmdException) {
        Log.e(TAG, e.message ?: "Unknown error")
        // Keeps the SDK's own result code rather than falling back to UnknownError.
        throw VcmdException("Error calling $methodName. Exception = $e", e.result.toVcmdResult())
    } catch (e: Exception) {
        Log.e(TAG, e.message ?: "Unknown error")
        throw VcmdException("Error calling $methodName. Exception = $e", VcmdResult.UnknownError)
    }
}
