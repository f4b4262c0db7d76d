/*
 * Runs app startup from the loading screen and decides where the user goes next. onCreate works
 * through ordered stages: library init, tracking events, build check, repository init, domain
 * manager setup, content rotation and realtime activation. Each of the three init stages is timed
 * and retried through an error dialog. If one of them finally fails, onCreate returns without
 * navigating. Every navigation clears the back stack and leads to the update, onboarding or main
 * screen.
 */
package net.syravan.soundboard.presentation.initloader

import kotlin.time.measureTimedValue
import net.syravan.soundboard.domain.eventrackers.appstate.AppStateEventTracker
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.OnboardingScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.UpdateAppScreenNavigationRoute
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.initialization.InitAppStateTrackingEventsUseCase
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.initialization.IsFirstLaunchUseCase
import net.syravan.soundboard.domain.usecases.main.GetCurrentBuildIsAllowedUseCase
import net.syravan.soundboard.domain.usecases.main.IsOnboardingEnabledUseCase
import net.syravan.soundboard.domain.usecases.main.IsOnboardingShownUseCase
import net.syravan.soundboard.domain.usecases.navigation.ClearNavigationStackAndNavigateUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKRealtimeManagerUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.RotateSyravanContentUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.main.MainDialogsViewModel
import org.koin.core.annotation.Factory

/**
 * Koin's Factory annotation gives each injection request a new instance, so no state carries over
 * between loading screens.
 */
@Factory
class InitialLoadingScreenViewModel(
    private val initLibrariesUseCase: InitLibrariesUseCase,
    private val dialogs: MainDialogsViewModel,
    private val rotateSyravanContentUseCase: RotateSyravanContentUseCase,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val realtimeManagerUseCase: SyravanUSDKRealtimeManagerUseCase,
    private val getCurrentBuildIsAllowedUseCase: GetCurrentBuildIsAllowedUseCase,
    private val clearNavigationStackAndNavigateUseCase: ClearNavigationStackAndNavigateUseCase,
    private var isOnboardingShownUseCase: IsOnboardingShownUseCase,
    private var initAppStateTrackingEventsUseCase: InitAppStateTrackingEventsUseCase,
    private var appStateEventTracker: AppStateEventTracker,
    private var isFirstLaunchUseCase: IsFirstLaunchUseCase,
    private var isOnboardingEnabledUseCase: IsOnboardingEnabledUseCase,
) : VMViewModel() {

    companion object {
        private const val TAG = "InitialLoadingViewModel"
    }

    /**
     * Stages run strictly in sequence. sendInitEvents runs before the build check, so the init and
     * first-launch events are sent even for a disallowed build. The build check runs before
     * initRepositories, so a disallowed build never sets up repositories.
     */
    override suspend fun onCreate() {
        // The measured duration covers the whole recursive retry, including time the user spends
        // on the error dialog.
        val initNonLifecycleDependentLibrariesTiming = measureTimedValue { initNonLifecycleDependentLibraries() }
        if (!initNonLifecycleDependentLibrariesTiming.value) {
            VMLog.e(TAG, "Error initializing non lifecycle dependent libraries")
            return
        }
        // Durations are logged only when the environment enables logging, but failures are always
        // logged.
        if (VMBuildConfig.ENVIRONMENT.loggingEnabled) VMLog.d(TAG, "⏱️ Init non lifecycle dependent libraries took ${initNonLifecycleDependentLibrariesTiming.duration}")

        sendInitEvents()

        if (!getCurrentBuildIsAllowedUseCase.invoke()) {
            navigateToUpdateRequiredScreen()
            return
        }

        val initRepositoriesTiming = measureTimedValue { initRepositories() }
        if (!initRepositoriesTiming.value) {
            VMLog.e(TAG, "Error initializing repositories")
            return
        }
        if (VMBuildConfig.ENVIRONMENT.loggingEnabled) VMLog.d(TAG, "⏱️ Init repositories took ${initRepositoriesTiming.duration}")

        val setUpLibrariesTiming = measureTimedValue { setUpLibraries() }
        if (!setUpLibrariesTiming.value) {
            VMLog.e(TAG, "Error setting up libraries")
            return
        }
        if (VMBuildConfig.ENVIRONMENT.loggingEnabled) VMLog.d(TAG, "⏱️ Setup libraries took ${setUpLibrariesTiming.duration}")

        // Rotation catches its own exceptions, so a rotation failure never blocks startApp.
        rotateSyravanContent()

        startApp()
    }

    /**
     * Realtime activation swallows its own failures, so navigation always follows. This timing log
     * is not gated on loggingEnabled.
     */
    private suspend fun startApp() {
        val activateRealtimeTiming = measureTimedValue { activateRealtime() }
        VMLog.d(TAG, "⏱️ Init realtime took ${activateRealtimeTiming.duration}")
        // Short-circuit evaluation means isOnboardingEnabledUseCase is only asked when onboarding
        // has not been shown yet. If either check says no, the user goes to the main screen.
        if (!isOnboardingShownUseCase.invoke() && isOnboardingEnabledUseCase.invoke()) {
            navigateToOnboarding()
            return
        }
        clearNavigationStackAndNavigateUseCase.invoke(MainScreenNavigationRoute.request())
    }

    /**
     * enable is only called after initialize returns true. Exceptions from either call are caught
     * and logged, not rethrown.
     */
    private suspend fun activateRealtime() {
        try {
            if (!realtimeManagerUseCase.initialize()) {
                VMLog.e(TAG, "Error initializing realtime manager")
                return
            }

            realtimeManagerUseCase.enable()

        } catch (exception: Exception) {
            VMLog.e(TAG, "Error initializing realtime manager = $exception")
        }
    }

    private suspend fun navigateToUpdateRequiredScreen() {
        clearNavigationStackAndNavigateUseCase.invoke(UpdateAppScreenNavigationRoute.request())
    }

    private suspend fun navigateToOnboarding() {
        clearNavigationStackAndNavigateUseCase.invoke(OnboardingScreenNavigationRoute.request())
    }

    private suspend fun rotateSyravanContent() {
        // A null session, user or license compares unequal to Free, so those cases skip rotation
        // as well. Only a session whose license is exactly Free goes on to rotate.
        if (getSyravanAPISessionUseCase.invoke().value?.user?.license != VMLicenseType.Free) {
            // We only rotate content for free users
            return
        }
        try {
            rotateSyravanContentUseCase.invoke()
        } catch (exception: Exception) {
            VMLog.e(TAG, "Error rotating voices = $exception")
        }
    }

    /**
     * Each positive answer on the dialog recurses and tries again, with no retry limit. Any other
     * dialog result returns false, which makes onCreate stop.
     */
    private suspend fun initNonLifecycleDependentLibraries(): Boolean {
        // Retries as long as the user accepts the error dialog
        if (initLibrariesUseCase.initNonLifecycleDependentLibraries()) return true
        return when (dialogs.showGridInitErrorDialog()) {
            is DialogResult.UserInteracted.Positive -> initNonLifecycleDependentLibraries()
            else -> false
        }
    }

    /**
     * Same retry pattern as initNonLifecycleDependentLibraries, applied to repository
     * initialization.
     */
    private suspend fun initRepositories(): Boolean {
        // Retries as long as the user accepts the error dialog
        if (initLibrariesUseCase.initRepositories()) return true
        return when (dialogs.showGridInitErrorDialog()) {
            is DialogResult.UserInteracted.Positive -> initRepositories()
            else -> false
        }
    }

    /**
     * Same retry pattern, applied to setUpDomainManagers.
     */
    private suspend fun setUpLibraries(): Boolean {
        // Retries as long as the user accepts the error dialog
        if (initLibrariesUseCase.setUpDomainManagers()) return true
        return when (dialogs.showGridInitErrorDialog()) {
            is DialogResult.UserInteracted.Positive -> setUpLibraries()
            else -> false
        }
    }

    /**
     * Tracking is initialized before any event is sent.
     */
    private fun sendInitEvents() {
        initAppStateTrackingEventsUseCase.invoke()

        appStateEventTracker.sendAppInitializedTrackingEvent()

        // The first-launch check must come before setAlreadyLaunched. On a fresh install the check
        // returns true, the first-launch event is sent and then the flag is set. On the next start
        // the check returns false and no event is sent.
        if (isFirstLaunchUseCase.invoke()) {
            appStateEventTracker.sendAppFirstLaunchTrackingEvent()
        }

        isFirstLaunchUseCase.setAlreadyLaunched()
    }
}
