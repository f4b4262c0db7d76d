/*
 * Builds the app's fixed dialogs and toasts from Lokalise strings and passes each config to the
 * matching use case. Dialog methods suspend until the dialog use case yields a DialogResult. Toast
 * methods return the toast use case's result directly and do not suspend. Callers choose between
 * the two kinds, and dismissToast is the only way here to remove a toast early.
 */
package net.syravan.soundboard.presentation.common

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogButtonType
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastDuration
import net.syravan.soundboard.domain.models.toast.ToastOffset
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.models.toast.ToastVerticalAlignment
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import net.syravan.soundboard.domain.usecases.toast.DismissToastUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase
import org.koin.core.annotation.Factory

@Factory
class CommonDialogs(
    private val showDialogUseCase: ShowDialogUseCase,
    private val showToastUseCase: ShowToastUseCase,
    private val dismissToastUseCase: DismissToastUseCase
) {


    /**
     * Uses the single-button Action form with a user icon. Dismiss behaviour is left to
     * DialogConfig.Action defaults.
     */
    suspend fun showLoginDialog(): DialogResult =
        showDialogUseCase(
            DialogConfig.Action(
                title = Lokalise.loginDialogTitle,
                message = Lokalise.loginDialogMessage,
                buttonText = Lokalise.loginDialogButtonText,
                iconId = "ic_user_login"
            )
        )

    /**
     * The positive button is styled Destructive and the negative Cancel. The caller reads the
     * DialogResult to learn which was pressed.
     */
    suspend fun showLogoutDialog(): DialogResult =
        showDialogUseCase(
            DialogConfig.Buttons(
                title = Lokalise.logoutDialogTitle,
                message = Lokalise.logoutDialogSubtitle,
                positiveButton = DialogButton(
                    type = DialogButtonType.Destructive,
                    text = Lokalise.logoutDialogPositiveButtonText
                ),
                negativeButton = DialogButton(
                    type = DialogButtonType.Cancel,
                    text = Lokalise.logoutDialogNegativeButtonText
                )

            )
        )

    /**
     * Tapping outside and pressing back are both enabled, so the result may come from dismissal
     * rather than the button.
     */
    suspend fun showDialogMicrophonePermissionDenied(): DialogResult =
        showDialogUseCase(
            DialogConfig.Action(
                title = Lokalise.microphonePermissionsDeniedDialogTitle,
                message = Lokalise.microphonePermissionsDeniedDialogMessage,
                buttonText = Lokalise.microphonePermissionsDeniedDialogButtonText,
                dismissOnTappedOutside = true,
                dismissOnBackPressed = true,
                iconId = null
            )
        )

    /**
     * The message is empty, so the title carries the whole text.
     */
    suspend fun showJoinedSoundboardDialog(): DialogResult = showDialogUseCase(
        DialogConfig.Action(
            title = Lokalise.joinSharedSoundboardSuccessDialogTitle,
            message = "",
            buttonText = Lokalise.joinSharedSoundboardSuccessDialogButtonText,
            dismissOnTappedOutside = true,
            dismissOnBackPressed = true,
            iconId = null
        )
    )

    /**
     * Unlike the success dialog, both dismiss flags are false, which leaves the button as the
     * intended way out.
     */
    suspend fun showJoinSoundboardErrorDialog(): DialogResult = showDialogUseCase(
        DialogConfig.Action(
            title = Lokalise.joinSharedSoundboardErrorDialogTitle,
            message = "",
            buttonText = Lokalise.joinSharedSoundboardErrorDialogButtonTitle,
            dismissOnTappedOutside = false,
            dismissOnBackPressed = false,
            iconId = null
        )
    )

    /**
     * The 24-hour custom duration keeps the warning up for the session, so dismissToast is the
     * practical way to clear it. The bottom offset is 86 on Android and 32 elsewhere, for example
     * 86f on a phone build.
     */
    fun showPerformanceWarningToast() =
        showToastUseCase(
            ToastConfig(
                type = ToastType.Warning,
                text = Lokalise.realtimeVoicePerformanceWarningToast,
                duration = ToastDuration.Custom(duration = 24.toDuration(DurationUnit.HOURS)),
                verticalAlignment = ToastVerticalAlignment.Bottom,
                offset = ToastOffset(bottom = if (Platform.isAndroid) 86f else 32f)
            )
        )

    /**
     * ToastDuration.Long lets this toast expire on its own, unlike the performance warning.
     */
    fun showHeadphonesRequiredToast() =
        showToastUseCase(
            ToastConfig(
                type = ToastType.Default,
                text = Lokalise.realtimeHeadphonesRequiredToast,
                duration = ToastDuration.Long,
                verticalAlignment = ToastVerticalAlignment.Bottom,
                offset = ToastOffset(bottom = if (Platform.isAndroid) 86f else 32f)
            )
        )

    /**
     * Takes no toast identifier and simply delegates to the dismiss use case.
     */
    fun dismissToast() = dismissToastUseCase()
}
