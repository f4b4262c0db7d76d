/*
 * Shows the Google Play in-app review dialog. Work runs on the main dispatcher, using the Activity
 * that Koin provides. It first requests a review flow and launches it only if the request
 * succeeds, otherwise it logs the failure. The suspend call returns once the listener is
 * registered, not when the dialog closes.
 */
package net.syravan.soundboard.framework.appstores

import android.app.Activity
import androidx.activity.ComponentActivity
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.syravan.soundboard.domain.modules.IAppStoreManager
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.java.KoinJavaComponent

@Single(binds = [IAppStoreManager::class])
class AppStoreManager : IAppStoreManager, KoinComponent {

    companion object {
        private const val TAG = "AppStoreManager"
    }

    override suspend fun showInAppReviewDialog() {
        withContext(Dispatchers.Main) {
            // The cast throws if the Activity registered in Koin is not a ComponentActivity.
            val activity = KoinJavaComponent.get<Activity>(Activity::class.java) as ComponentActivity
            val manager = ReviewManagerFactory.create(activity)
            // The listener runs later, when the request completes.
            manager.requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    val info = request.result
                    // The outcome of the launch is not observed, so nothing here tells whether the
                    // dialog actually appeared.
                    manager.launchReviewFlow(activity, info)
                } else {
                    val exception = request.exception
                    // Play review failures carry an error code, which is logged. Any other
                    // exception is logged as-is.
                    if (exception is ReviewException) {
                        val reviewErrorCode = exception.errorCode
                        VMLog.e("Review", "Review dialog not shown: $reviewErrorCode")
                    } else {
                        VMLog.e("Review", "exception: $exception")
                    }
                }
            }
        }
    }
}
