/*
 * Sends the app's task to the background, using an Activity looked up from Koin each time invoke
 * runs.
 */
package net.syravan.soundboard.domain.usecases.navigation

import android.app.Activity

import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent
import org.koin.java.KoinJavaComponent

@Factory
class MoveTaskToBackUseCase: KoinComponent {

    companion object {
        private const val TAG = "MoveTaskToBackUseCase"
    }

    operator fun invoke() {
        // If the Activity lookup or moveTaskToBack throws an Exception, it is logged and
        // swallowed, so callers get no signal of failure.
        try {
            val activity: Activity = KoinJavaComponent.get(Activity::class.java)
            activity.moveTaskToBack(true)
        } catch (e: Exception) {
            VMLog.e(TAG, "invoke() -> Exception = $e")
        }
    }
}
