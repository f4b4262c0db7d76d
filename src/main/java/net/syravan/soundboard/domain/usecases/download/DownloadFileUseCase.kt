/*
 * Downloads a URL over HTTP with Ktor, either streaming the body into a file through the local
 * storage manager's file system or reading it whole as text. The public methods switch to
 * Dispatchers.Default and delegate to two private doDownload overloads. downloadWithFlow instead
 * launches the file download in a scope the caller supplies and reports progress through a
 * StateFlow. Each path uses AuthClient.client when useAuthClient is set, otherwise this instance's
 * own client. Failures are logged and returned as false or null, while cancellation is rethrown.
 */
package net.syravan.soundboard.domain.usecases.download

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable

import java.util.concurrent.CancellationException

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.data.auth.AuthClient
import net.syravan.soundboard.domain.models.download.DownloadFileState
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog

import okio.Path
import okio.buffer

import org.koin.core.annotation.Factory

@Factory
class DownloadFileUseCase(
    val localStorageManager: ILocalStorageManager
) {
    private val client = HttpClient()

    suspend fun download(url: String, destinationPath: Path, useAuthClient: Boolean = false, progressCallback: ((Float) -> Unit)? = null): Boolean =
        withContext(Dispatchers.Default) {
            doDownload(url, destinationPath, useAuthClient, progressCallback)
        }

    /**
     * Returns the flow at once while the launched job keeps running under coroutineScope. The
     * state starts at 0 percent and ends at 100 on success, or -1 with the error flag on failure.
     */
    suspend fun downloadWithFlow(url: String, destinationPath: Path, coroutineScope: CoroutineScope, useAuthClient: Boolean = false): StateFlow<DownloadFileState> =
        withContext(Dispatchers.Default) {
            val downloadState = MutableStateFlow(DownloadFileState(0, false))
            coroutineScope.launch {
                val isDownloadSuccess = doDownload(url, destinationPath, useAuthClient) { progress ->
                    downloadState.value = DownloadFileState((progress * 100).roundToInt(), false)
                }
                downloadState.value = if (isDownloadSuccess) {
                    DownloadFileState(100, false)
                } else {
                    DownloadFileState(-1, true)
                }
            }
            downloadState
        }

    suspend fun downloadToString(url: String, useAuthClient: Boolean = false): String? = withContext(Dispatchers.Default) {
        doDownload(url, useAuthClient)
    }

    private suspend fun doDownload(url: String, destinationPath: Path, useAuthClient: Boolean = false, progressCallback: ((Float) -> Unit)? = null): Boolean {
        try {
            val httpClient = if (useAuthClient) AuthClient.client else client

            val response = httpClient.get(url)
            // Any other status, including other 2xx codes, counts as failure before any file is
            // opened.
            if (response.status != HttpStatusCode.OK) return false

            // mustCreate is false, so an existing file at destinationPath is overwritten.
            localStorageManager.fileSystem.sink(destinationPath, false).buffer().use { sink ->
                val channel: ByteReadChannel = response.bodyAsChannel()
                val buffer = ByteArray(BUFFER_SIZE)
                var totalBytesRead = 0
                val totalBytes = response.contentLength()?.takeIf { it > 0 }
                while (true) {
                    val bytesRead = channel.readAvailable(buffer, 0, buffer.size)
                    // readAvailable gives -1 once the channel is exhausted, and the loop also
                    // stops on 0.
                    if (bytesRead <= 0) break

                    totalBytesRead += bytesRead
                    sink.write(buffer, 0, bytesRead)
                    // Progress is reported only when the server sent a positive Content-Length.
                    // For example, 4096 of 16384 bytes gives 0.25, and coerceIn caps the value at
                    // 1 if more bytes arrive than declared.
                    totalBytes?.let { total ->
                        progressCallback?.invoke((totalBytesRead.toFloat() / total).coerceIn(0f, 1f))
                    }
                }
            }
            return true
        } catch (ignore: CancellationException) {
            throw ignore
        } catch (e: Exception) {
            VMLog.e(TAG, "doDownload(url = $url, destinationPath = $destinationPath) -> Exception = $e")
        }
        return false
    }
    private suspend fun doDownload(url: String, useAuthClient: Boolean = false): String? {
        try {
            val httpClient = if (useAuthClient) AuthClient.client else client

            // The body is returned whatever the status code, so an error page comes back as text.
            return httpClient.get(url).bodyAsText()
        } catch (ignore: CancellationException) {
            throw ignore
        } catch (e: Exception) {
            VMLog.e(TAG, "doDownload(url = $url) -> Exception = $e")
        }
        return null
    }

    companion object {
        /**
         * Bytes read per chunk, so progress is reported at most once per 8 KiB.
         */
        private const val BUFFER_SIZE = 8192
        private const val TAG = "DownloadFileUseCase"
    }
}
