/*
 * Runs an FFmpeg command string through FFmpegKit and suspends the caller until the asynchronous
 * session finishes. Each call first sets the FFmpegKit log level. It also registers a log callback
 * that forwards error, warning and info lines to VMLog under TAG. It then starts the session, and
 * the completion callback resumes the coroutine normally or with a MediaConverterException.
 */
package net.syravan.soundboard.framework.mediaconverter

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.Level
import com.arthenica.ffmpegkit.ReturnCode
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@Single(binds = [IFFMPEG::class])
internal class FFMPEG : IFFMPEG {
    companion object {
        /**
         * While this is false, the FFmpegKit log level is AV_LOG_ERROR rather than AV_LOG_DEBUG.
         */
        private const val LOG_ENABLED = false
        const val TAG = "FFMPEG"
    }

    @Throws(MediaConverterException::class, CancellationException::class)
    override suspend fun execute(command: String): Unit = suspendCancellableCoroutine { continuation ->

        FFmpegKitConfig.setLogLevel(if (LOG_ENABLED) Level.AV_LOG_DEBUG else Level.AV_LOG_ERROR)
        FFmpegKitConfig.enableLogCallback { log ->
            when (log.level) {
                Level.AV_LOG_PANIC, Level.AV_LOG_FATAL, Level.AV_LOG_ERROR -> {
                    VMLog.e(TAG, log.message)
                }

                Level.AV_LOG_WARNING -> {
                    VMLog.w(TAG, log.message)
                }

                Level.AV_LOG_INFO -> {
                    VMLog.i(TAG, log.message)
                }

                // Lines at these levels, and lines with a null level, are dropped without logging.
                Level.AV_LOG_STDERR, Level.AV_LOG_QUIET, Level.AV_LOG_VERBOSE,
                Level.AV_LOG_DEBUG, Level.AV_LOG_TRACE, null -> {}
            }
        }

        // This is registered before the session starts, so a cancellation of the coroutine from
        // then on reaches FFmpegKit.cancel().
        continuation.invokeOnCancellation { FFmpegKit.cancel() }

        FFmpegKit.executeAsync(command) { session ->
            val returnCode = session?.returnCode

            // The order matters here. CANCEL is checked before isValueSuccess, so a cancelled run
            // surfaces as Cancelled and not as a ConversionError carrying the cancel code.
            when {
                returnCode == null -> {
                    continuation.resumeWithException(MediaConverterException.InvalidSession())
                }

                returnCode.value == ReturnCode.CANCEL -> {
                    continuation.resumeWithException(MediaConverterException.Cancelled())
                }

                !returnCode.isValueSuccess -> {
                    continuation.resumeWithException(MediaConverterException.ConversionError(returnCode.value))
                }

                else -> continuation.resume(Unit)
            }
        }
    }
}
