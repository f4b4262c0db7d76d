/*
 * Opens a URL in whichever app handles ACTION_VIEW for it. Failures are reported as a Boolean
 * instead of being thrown.
 */
package net.syravan.soundboard.framework.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.web.IWebOpener
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 *  Opens the URL with the system's default handler
 */

@Single(binds = [IWebOpener::class])
class WebOpenerManager : IWebOpener, KoinComponent {

    override fun openWeb(url: String): Boolean {

        // The Context is pulled from Koin on every call rather than held in a field.
        val context: Context = get()

        val openWebIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        return try {
            context.startActivity(openWebIntent)
            true
        } catch (ex: Exception) {
            VMLog.e(TAG, "openWeb() -> There's no activity available to handle URLs -> ex = $ex")
            ex.printStackTrace()
            false
        }
    }

    companion object { private const val TAG = "WebOpenerManager" }
}
