/*
 * Turns the share-target broadcast into a plain component string and resumes the coroutine parked
 * in ShareContentManager.continuation with it, or with null when no component came in.
 */
package net.syravan.soundboard.framework.sharecontent

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import kotlin.coroutines.resume

/**
  Receives the component chosen by the user when sharing content
 */

class ShareIntentReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // API 33 and later use the typed getParcelableExtra; older versions fall back to the
        // untyped call.
        val selectedComponent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent?.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        else intent?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)

        // ComponentName.toString() gives "ComponentInfo{com.example/.Main}", which strips to
        // "com.example/.Main".
        val stringComponent = selectedComponent?.toString()?.removePrefix("ComponentInfo{")?.removeSuffix("}")

        ShareContentManager.continuation?.resume(stringComponent)
        // Clearing the field stops a later broadcast from resuming the same continuation twice,
        // which would throw.
        ShareContentManager.continuation = null

        Log.i("ShareIntentReceiver", "Component name: $selectedComponent")
    }
}
