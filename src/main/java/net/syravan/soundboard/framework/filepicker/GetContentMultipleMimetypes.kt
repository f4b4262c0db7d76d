package net.syravan.soundboard.framework.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Like the GetContent contract, but takes a list of MIME types: the picker offers any file
 * matching one of them. The result is the picked content Uri, or null when cancelled.
 */
class GetContentMultipleMimetypes : ActivityResultContract<List<String>, Uri?>() {
    override fun createIntent(context: Context, input: List<String>): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)

        // One type goes in the intent's type; several go in EXTRA_MIME_TYPES under the "*/*" type.
        return if (input.size == 1) {
            intent.setType(input.first())
        } else {
            intent.setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, input.toTypedArray())
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        return if (resultCode == Activity.RESULT_OK) intent?.data else null
    }
}
