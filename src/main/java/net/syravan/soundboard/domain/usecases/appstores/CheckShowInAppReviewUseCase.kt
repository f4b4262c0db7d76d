/*
 * Decides when to prompt the user about app reviews, based on the played-sounds counter and on two
 * one-time triggers. invoke reads the counter and either opens the app's own ask-review dialog, or
 * goes straight to the store review. The answer to that dialog is tracked and leads to the store
 * review or a feedback survey. The console-action and dongle triggers share one private helper
 * that keeps a boolean flag per key in the local parameters manager, so each fires once. The
 * manager is initialised with the class tag at construction, before any of these calls.
 */
package net.syravan.soundboard.domain.usecases.appstores

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.models.usdk.VMRealtimeDongleModel
import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import net.syravan.soundboard.domain.usecases.web.NavigateToWebViewUseCase
import net.syravan.soundboard.framework.appstores.AppStoreManager
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModelDialogs
import net.syravan.soundboard.presentation.soundboards.SoundboardsEventTracker
import org.koin.core.annotation.Factory

/**
 * Koin's Factory annotation gives each injection its own instance, so the init block runs for
 * every instance created.
 */
@Factory
class CheckShowInAppReviewUseCase(
    private val playedSoundsCounterUseCase: PlayedSoundsCounterUseCase,
    private val tracker: SoundboardsEventTracker,
    private val dialogs: MainScreenViewModelDialogs,
    private val appStoreManager: AppStoreManager,
    private val navigateToWebViewUseCase: NavigateToWebViewUseCase,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
    private val localParametersManager: ILocalParametersManager,
) {
    companion object {
        private const val TAG = "CheckShowInAppReviewUseCase"
        /**
         * These names are the keys of boolean flags in the local parameters manager; once a flag
         * is true, that trigger never asks again.
         */
        const val CONSOLE_ACTION_REVIEW_REQUESTED = "CONSOLE_ACTION_REVIEW_REQUESTED"
        const val DONGLE_REVIEW_REQUESTED = "DONGLE_REVIEW_REQUESTED"
    }

    init {
        localParametersManager.init(TAG)
    }

    /**
     * A console action asks the store for a review once; later actions do nothing. Like the
     * every-110-plays path, it records no tracking event.
     */
    suspend fun trackConsoleAction() {
        requestStoreReviewOnce(CONSOLE_ACTION_REVIEW_REQUESTED)
    }

    /**
     * The first time a dongle is detected, the store is asked for a review. A null model (no
     * dongle) does nothing.
     */
    suspend fun checkDongleModel(dongleModel: VMRealtimeDongleModel?) {
        if (dongleModel == null) return
        requestStoreReviewOnce(DONGLE_REVIEW_REQUESTED)
    }

    private suspend fun requestStoreReviewOnce(key: String) {
        // An unset flag reads as null, which is not true, so the first call for a key goes on.
        if (localParametersManager.getBooleanParameter(key) == true) return
        // The flag is written before the review is requested, so a request that throws is not
        // retried on a later call.
        localParametersManager.setParameterAsync(key, true)
        appStoreManager.showInAppReviewDialog()
    }

    suspend operator fun invoke() {
        val sounds = playedSoundsCounterUseCase.get()
        // Ask for a rating at 101 plays, then every 1001; otherwise show the store review every 110 plays.
        if (sounds > 0 && sounds % (if (sounds > 101) 1001 else 101) == 0) {
            tracker.sendRateAppModalView()
            val result = dialogs.showAskReviewDialog()
            when (result) {
                is DialogResult.UserInteracted.Positive -> {
                    tracker.sendRateAppModalClicked("positive")
                    appStoreManager.showInAppReviewDialog()
                }

                is DialogResult.UserInteracted.Negative -> {
                    tracker.sendRateAppModalClicked("negative")
                    // A missing flag value or a null survey URL means a negative answer opens
                    // nothing after the tracking event.
                    val commonUrls: CommonUrls? =
                        getFeatureFlagParameterUseCase.invoke(
                            FeatureFlagsKeys.commonUrls
                        ).state.value as CommonUrls?
                    commonUrls?.feedbackSurveyUrl?.let { surveyUrl ->
                        navigateToWebViewUseCase.invoke(surveyUrl, Lokalise.giveFeedbackViewTitle)
                    }
                }

                is DialogResult.Dismissed.TappedOutside -> {
                    tracker.sendRateAppModalClicked("dismissed")
                }

                else -> Unit
            }
        } else if (sounds > 0 && sounds % 110 == 0) {
            appStoreManager.showInAppReviewDialog()
        }
    }
}
