/*
 * Shows the system share sheet from the current ComponentActivity and suspends the caller until
 * the activity result arrives. initialize must run first: it takes the Activity from Koin,
 * registers ReceiveSharedAppContract on it and keeps the launcher. share suspends inside
 * sendShareIntent, which parks its continuation in the companion object, and the result callback
 * resumes that continuation. Media files are staged under filesDir/shared and exposed through the
 * app's FileProvider authority. clearSharedFiles empties that folder.
 */
package net.syravan.soundboard.framework.sharecontent

import android.app.Activity
import android.net.Uri
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

import net.syravan.soundboard.domain.modules.sharecontent.IShareContentManager
import net.syravan.soundboard.domain.modules.sharecontent.ShareContent
import net.syravan.soundboard.domain.modules.sharecontent.ShareResult

import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Single(binds = [IShareContentManager::class])
class ShareContentManager : IShareContentManager, KoinComponent {
    companion object {
        private const val TAG = "ShareContentManager"

        const val REQUEST_CODE = 1

        private const val SHARE_PATH_NAME = "shared"

        /**
         * Held in the companion, so it is shared by all instances and only one share can be
         * pending. Starting a new share resumes any older pending one with null.
         */
        var continuation: (Continuation<String?>)? = null
    }

    /**
     * Assigned in initialize. The copy and Uri helpers read it, so they throw
     * UninitializedPropertyAccessException if initialize has not succeeded.
     */
    private lateinit var activity: ComponentActivity

    /**
     * Null until initialize succeeds. While it is null, sendShareIntent launches nothing.
     */
    private var getContent: ActivityResultLauncher<ShareContent>? = null

    private fun getFilesDirPath(): String {
        return activity.filesDir.absolutePath
    }

    private fun getShareProviderPath(): Path {
        // Builds <filesDir>/shared using the platform's directory separator.
        return "${getFilesDirPath()}${Path.DIRECTORY_SEPARATOR}$SHARE_PATH_NAME".toPath()
    }

    override fun initialize(): Boolean {
        // A current Activity that is not a ComponentActivity makes initialize return false and
        // keeps the earlier registration untouched.
        val newActivity = get<Activity>() as? ComponentActivity ?: return false
        // Unregisters the previous launcher so that only the newest activity's launcher stays
        // registered.
        getContent?.unregister()
        activity = newActivity
        // ComponentActivity requires this registration before the activity reaches STARTED,
        // otherwise it throws IllegalStateException.
        getContent =
            activity.registerForActivityResult(
                ReceiveSharedAppContract(
                    copyContentToFileProviderPath = this::copyContentToFileProviderPath,
                    getFileProviderUriFromPath = this::getFileProviderUriFromPath,
                ),
            ) { _ ->
                continuation?.resumeWith(Result.success(null))
                // Cleared after resuming so the same continuation is not resumed a second time.
                continuation = null
            }

        return true
    }

    override suspend fun share(content: ShareContent): ShareResult {
        try {
            val result = sendShareIntent(content)
            // The result comes from the continuation, which every path shown here resumes with
            // null.
            return ShareResult(true, false, result)
        } catch (e: Exception) {
            Log.e(TAG, "share() -> Exception = $e")
        }

        // On failure, any continuation still pending is resumed so its caller does not stay
        // suspended.
        continuation?.resumeWith(Result.success(null))
        continuation = null

        return ShareResult(false, false, null)
    }

    override suspend fun clearSharedFiles() {
        // The folder is deleted and then recreated, so it exists and is empty afterwards even if
        // it was missing before.
        FileSystem.SYSTEM.deleteRecursively(getShareProviderPath())
        FileSystem.SYSTEM.createDirectories(getShareProviderPath())
    }

    private fun copyContentToFileProviderPath(content: ShareContent): Path? =
        when (content) {
            is ShareContent.MediaFile -> {
                val filePath = content.filePath
                // Falls back to the source file's own name when no share name is given.
                val nameOnShare = content.fileNameOnShare ?: filePath.name
                val path = getShareProviderPath().resolve(nameOnShare)
                // Passing false for mustCreate lets an existing folder pass without error.
                FileSystem.SYSTEM.createDirectories(getShareProviderPath(), false)
                FileSystem.SYSTEM.copy(filePath, path)
                path
            }
            is ShareContent.Text -> null
        }

    private fun getFileProviderUriFromPath(path: Path): Uri {
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            path.toFile(),
        )
    }

    private suspend fun sendShareIntent(shareContent: ShareContent): String? =
        suspendCoroutine { cont ->
            continuation?.resumeWith(Result.success(null))
            // The previous continuation, if any, is resumed with null before this one replaces it.
            continuation = cont
            // Launching runs the contract's createIntent, so exceptions thrown there reach the
            // catch block in share.
            getContent?.launch(shareContent)
            Log.i(TAG, "cancelled or not")
        }
}
