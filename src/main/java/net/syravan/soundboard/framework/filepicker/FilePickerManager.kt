/*
 * Turns the Activity Result file picker into a suspend call. initialize must run before pickFile,
 * registering a GetContentMultipleMimetypes launcher on the Activity provided by Koin. pickFile
 * stores the config and continuation, launches the picker and suspends. onActivityResult copies
 * the chosen content into the config's output folder, then resumes the stored continuation with
 * the file path, a cancellation or an import error. Only one continuation and config are held, so
 * a second pick started before the first returns replaces both.
 */
package net.syravan.soundboard.framework.filepicker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import net.syravan.soundboard.domain.modules.filepicker.FilePickConfig
import net.syravan.soundboard.domain.modules.filepicker.FilePickError
import net.syravan.soundboard.domain.modules.filepicker.FilePickResult
import okio.Path.Companion.toPath
import org.koin.core.annotation.Singleton
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

@Singleton
class FilePickerManager : KoinComponent {
    companion object {
        private const val TAG = "FilePickerManager"
    }

    private var continuation: Continuation<FilePickResult>? = null
    private var currentConfig: FilePickConfig? = null
    private var activity: ComponentActivity? = null
    private var getContent: ActivityResultLauncher<List<String>>? = null

    fun initialize(): Boolean {
        // Unregisters a launcher left by an earlier initialize so only the newest activity's
        // callback stays registered; registerForActivityResult throws if the activity is already
        // started, so this call belongs early in its lifecycle.
        getContent?.unregister()

        activity = get<Activity>() as ComponentActivity

        getContent = activity
            ?.registerForActivityResult(GetContentMultipleMimetypes()) {
                onActivityResult(it)
            }

        return true
    }

    /**
     * If initialize never ran, getContent!! throws inside the suspend block, and that exception is
     * caught below and rethrown as ErrorLaunchingFilePicker.
     */
    suspend fun pickFile(filePickConfig: FilePickConfig): FilePickResult {
        return try {
            currentConfig = filePickConfig

            return suspendCoroutine { cont ->
                continuation = cont

                getContent!!.launch(filePickConfig.mimeTypes)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error launching file picker -> Exception = $e")

            throw FilePickError.ErrorLaunchingFilePicker
        }
    }

    /**
     * Takes the same path as pickFile; anything photo-specific comes only from the config's mime
     * types.
     */
    suspend fun pickPhoto(filePickConfig: FilePickConfig): FilePickResult {
        return pickFile(filePickConfig)
    }

    private fun onActivityResult(uri: Uri?) {
        // Returns before resuming anything when no activity is set, since the content resolver
        // comes from it.
        activity ?: return

        val pickerResponse: FilePickResult = uri
            ?.let {
                try {
                    // Keep only the last segment so the provider's name can't leave the output folder
                    val fileName = File(queryName(activity!!.contentResolver, it)).name
                    // Example: outputPath "/data/x" and display name "My Song.mp3" give
                    // "/data/x/My_Song.mp3"; spaces in outputPath are replaced too.
                    val path = "${currentConfig?.outputPath}/$fileName".replace(" ", "_")

                    val file = File(path)
                    val inputStream = activity!!.contentResolver.openInputStream(it)

                    // Both streams close through use even when the copy throws, and that failure
                    // becomes the FileImportError result below.
                    inputStream.use { input ->
                        FileOutputStream(file).use { output ->
                            input?.copyTo(output)
                        }
                    }

                    FilePickResult(filePath = file.absolutePath.toPath(), cancelled = false)
                } catch (e: Exception) {
                    FilePickResult(
                        filePath = null,
                        cancelled = false,
                        error = FilePickError.FileImportError
                    )
                }
            } ?: FilePickResult(filePath = null, cancelled = true)

        try {
            // A continuation that was already resumed throws here, and the exception is logged
            // instead of propagated.
            continuation?.resumeWith(Result.success(pickerResponse))
        } catch (e: Exception) {
            Log.e(TAG, "Error resuming file picker -> Exception = $e")
        }
    }

    /**
     * The suppression covers the lint check on getColumnIndex, which can return -1 when the column
     * is absent.
     */
    @SuppressLint("Range")
    private fun queryName(resolver: ContentResolver, uri: Uri): String {
        // Queries with no projection; the !! throws when the provider returns no cursor, and
        // onActivityResult turns that into FileImportError.
        val returnCursor: Cursor = resolver.query(uri, null, null, null, null)!!
        val name = try {
            val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)

            returnCursor.moveToFirst()

            returnCursor.getString(nameIndex)
        } finally {
            // Closing in finally releases the cursor even when reading the name throws.
            returnCursor.close()
        }

        return name
    }
}
