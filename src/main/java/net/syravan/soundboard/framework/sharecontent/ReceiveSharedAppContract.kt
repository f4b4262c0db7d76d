/*
 * Builds a system share chooser from a ShareContent and reads a Uri back from the activity result.
 * A media file is first copied by the injected callback into a location served by a FileProvider
 * and sent as a content Uri; text is sent inline. The chooser carries an IntentSender for a
 * broadcast to ShareIntentReceiver. Every activity that resolves the chooser is then granted read
 * and write access to the file Uri. parseResult returns the result intent's data only when the
 * result code is RESULT_OK.
 */
package net.syravan.soundboard.framework.sharecontent

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.activity.result.contract.ActivityResultContract

import net.syravan.soundboard.domain.modules.sharecontent.ShareContent

import okio.Path

/**
 * The first callback copies the content and returns the new path, or null. The second turns that
 * path into a content Uri.
 */
class ReceiveSharedAppContract(
    private val copyContentToFileProviderPath: (ShareContent) -> Path?,
    private val getFileProviderUriFromPath: (Path) -> Uri,
) : ActivityResultContract<ShareContent, Uri?>() {
    override fun createIntent(context: Context, input: ShareContent): Intent {
        // Remains null for text, which skips the permission grants further down.
        var dataUri: Uri? = null

        val sendIntent = Intent(Intent.ACTION_SEND)
        when (input) {
            is ShareContent.MediaFile -> {
                val fileProviderFilePath = copyContentToFileProviderPath(input)
                // A null path from the copy callback leaves dataUri null.
                dataUri = fileProviderFilePath?.let { getFileProviderUriFromPath(it) }
                // The non-null assertion throws a NullPointerException when the copy returned no
                // path, so intent creation fails for that media file.
                sendIntent.putExtra(Intent.EXTRA_STREAM, dataUri!!)
                // Plain assignment replaces any flags already set on the intent rather than adding
                // to them.
                sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                sendIntent.type = input.mimeType
                input.title?.let { sendIntent.putExtra(Intent.EXTRA_TITLE, it) }
                input.text?.let { sendIntent.putExtra(Intent.EXTRA_TEXT, it) }
            }
            is ShareContent.Text -> {
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, input.content)
                // Text shares always use the text/plain MIME type, whatever the content looks
                // like.
                sendIntent.setType("text/plain")
            }
        }

        // From Android 12 a PendingIntent must declare its mutability. FLAG_MUTABLE lets the
        // chooser fill in extras such as the chosen component before the broadcast is sent.
        val pendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The request code (0) and the explicit intent are the same on every call. With
                // FLAG_UPDATE_CURRENT, each share therefore reuses and updates one PendingIntent.
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, ShareIntentReceiver::class.java),
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            } else {
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, ShareIntentReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT,
                )
            }

        // Create a chooser intent to pick the target app for sharing
        val chooserIntent = Intent.createChooser(sendIntent, null, pendingIntent.intentSender)

        // Grant access to the shared file to every app that can handle the chooser
        dataUri?.let {
            // API 33 added the ResolveInfoFlags overload. Older releases take the int flag
            // directly.
            val resInfoList =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager
                        .queryIntentActivities(
                            chooserIntent,
                            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
                        )
                } else {
                    context.packageManager
                        .queryIntentActivities(
                            chooserIntent,
                            PackageManager.MATCH_DEFAULT_ONLY,
                        )
                }

            // Grants are issued per package name, so a package with several matching activities
            // receives the same grant more than once.
            for (resolveInfo in resInfoList) {
                context.grantUriPermission(
                    resolveInfo.activityInfo.packageName,
                    it,
                    (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
                )
            }
        }

        return chooserIntent
    }

    /**
     * RESULT_CANCELED yields null, and so does RESULT_OK with a null intent.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        return if (resultCode == Activity.RESULT_OK) {
            intent
        } else {
            null
        }?.data
    }
}
