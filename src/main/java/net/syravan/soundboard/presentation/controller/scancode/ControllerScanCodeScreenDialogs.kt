/*
 * Builds the localized dialogs and toast for the scan-code screen and hands them to the dialog and
 * toast use cases. Methods that return DialogResult let the caller branch on the user's choice.
 * The camera, scan and invalid-code error dialogs wait for the dialog to finish but discard its
 * result. No state is kept between calls, so the methods can be used in any order.
 */
package net.syravan.soundboard.presentation.controller.scancode

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastDuration
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.models.toast.ToastVerticalAlignment
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase

import org.koin.core.annotation.Factory

/**
 * Koin creates a new instance for each injection. The class only forwards configurations and holds
 * nothing but the two use cases.
 */
@Factory
class ControllerScanCodeScreenDialogs(
    private val showToastUseCase: ShowToastUseCase,
    private val showDialogUseCase: ShowDialogUseCase
) {

    /**
     * Picks the title, message and both button labels for either the camera or the local-network
     * permission explanation. For example, CAMERA yields the camera title and message with
     * camera-specific positive and negative labels.
     */
    suspend fun showPermissionInfoDialog(permissionType: PermissionType): DialogResult {
        // Only CAMERA and LOCAL_NETWORK have texts. Any other PermissionType throws here, before
        // any dialog is shown.
        val title = when (permissionType) {
            PermissionType.CAMERA -> Lokalise.controllerScanCodeScreenCameraPermissionInfoDialogTitle
            PermissionType.LOCAL_NETWORK -> Lokalise.controllerScanCodeScreenNetworkPermissionInfoDialogTitle
            else -> throw Exception("Invalid permission type")
        }

        val message = when (permissionType) {
            PermissionType.CAMERA -> Lokalise.controllerScanCodeScreenCameraPermissionInfoDialogMessage
            PermissionType.LOCAL_NETWORK -> Lokalise.controllerScanCodeScreenNetworkPermissionInfoDialogMessage
            else -> throw Exception("Invalid permission type")
        }

        val positiveButtonTitle = when (permissionType) {
            PermissionType.CAMERA -> Lokalise.controllerScanCodeScreenCameraPermissionInfoDialogPositiveButton
            PermissionType.LOCAL_NETWORK -> Lokalise.controllerScanCodeScreenNetworkPermissionInfoDialogPositiveButton
            else -> throw Exception("Invalid permission type")
        }

        val negativeButtonTitle = when (permissionType) {
            PermissionType.CAMERA -> Lokalise.controllerScanCodeScreenCameraPermissionInfoDialogNegativeButton
            PermissionType.LOCAL_NETWORK -> Lokalise.controllerScanCodeScreenNetworkPermissionInfoDialogNegativeButton
            else -> throw Exception("Invalid permission type")
        }

        // Unlike the error dialogs below, this one gets both a positive and a negative button.
        return showDialogUseCase.invoke(DialogConfig.Buttons(
            title = title,
            message = message,
            positiveButton = DialogButton(
                text = positiveButtonTitle
            ),
            negativeButton = DialogButton(
                text = negativeButtonTitle
            )
        ))
    }

    /**
     * Single-button dialog for Wi-Fi being off. It shares its title with the mismatch and generic
     * connection dialogs, and only the message and button text differ.
     */
    suspend fun showWifiOffErrorDialog(): DialogResult {
        return showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title = Lokalise.controllerScanCodeScreenErrorConnectionDialogTitle,
                message = Lokalise.controllerScanCodeScreenErrorWifiOffDialogMessage,
                positiveButton = DialogButton(
                    text = Lokalise.controllerScanCodeScreenErrorWifiOffDialogPositiveButton,
                )
            )
        )
    }

    /**
     * Same connection-error title as the Wi-Fi dialog, with the network-mismatch message and
     * button label.
     */
    suspend fun showNetworkMismatchErrorDialog(): DialogResult {
        return showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title = Lokalise.controllerScanCodeScreenErrorConnectionDialogTitle,
                message = Lokalise.controllerScanCodeScreenErrorNetworkMismatchDialogMessage,
                positiveButton = DialogButton(
                    text = Lokalise.controllerScanCodeScreenErrorNetworkMismatchDialogPositiveButton,
                )
            )
        )
    }

    /**
     * Uses the generic message and button label under the shared connection-error title.
     */
    suspend fun showConnectionErrorDialog(): DialogResult {
        return showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title = Lokalise.controllerScanCodeScreenErrorConnectionDialogTitle,
                message = Lokalise.controllerScanCodeScreenErrorGenericDialogMessage,
                positiveButton = DialogButton(
                    text = Lokalise.controllerScanCodeScreenErrorGenericDialogPositiveButton,
                )
            )
        )
    }

    /**
     * This is not a suspend function, so it cannot wait for the toast. It requests a short warning
     * toast aligned to the bottom.
     */
    fun showStaySteadyToast() {
        showToastUseCase.invoke(
            ToastConfig(
                type = ToastType.Warning,
                text = Lokalise.controllerScanCodeStaySteadyToast,
                duration = ToastDuration.Short,
                verticalAlignment = ToastVerticalAlignment.Bottom
            )
        )
    }

    /**
     * Suspends while the dialog use case runs, but returns Unit, so callers cannot see which
     * button was pressed.
     */
    suspend fun showCameraErrorDialog() {
        showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title = Lokalise.controllerScanCodeScreenErrorCameraDialogTitle,
                message = Lokalise.controllerScanCodeScreenErrorCameraDialogMessage,
                positiveButton = DialogButton(
                    text = Lokalise.controllerScanCodeScreenErrorCameraDialogPositiveButton,
                )
            )
        )
    }

    /**
     * Shares the code-error title with the invalid-code dialog. Only the message and the button
     * label differ.
     */
    suspend fun showScanQRErrorDialog() {
        showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title = Lokalise.controllerScanCodeScreenErrorCodeDialogTitle,
                message = Lokalise.controllerScanCodeScreenErrorCodeDialogMessage,
                positiveButton = DialogButton(
                    text = Lokalise.controllerScanCodeScreenErrorCodeDialogPositiveButton,
                )
            )
        )
    }

    /**
     * A variant of the code-error dialog for an invalid code. Like the two above, its DialogResult
     * is dropped.
     */
    suspend fun showInvalidCodeErrorDialog() {
        showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title = Lokalise.controllerScanCodeScreenErrorCodeDialogTitle,
                message = Lokalise.controllerScanCodeScreenErrorInvalidCodeDialogMessage,
                positiveButton = DialogButton(
                    text = Lokalise.controllerScanCodeScreenErrorInvalidCodeDialogPositiveButton,
                )
            )
        )
    }

    /**
     * The manual connection config is built with no arguments, and the result is returned for the
     * caller to read.
     */
    suspend fun showManualConnectionDialog(): DialogResult {
        return showDialogUseCase.invoke(DialogConfig.ControllerManualConnection())
    }
}
