/*
 * Builds the controller-mode feedback for the soundboard screen: success toasts, connect and
 * disconnect confirmations, connecting and disconnecting loaders, and one dialog per connection
 * error. Toast and loader methods are plain functions, while the dialog methods suspend and pass
 * through whatever ShowDialogUseCase returns. Nothing in this class takes a loader down except
 * hideLoader, so each loader shown needs a matching hide from the caller. The class keeps no state
 * beyond its four use cases.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogButtonType
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase
import org.koin.core.annotation.Factory

@Factory
class MainSoundboardControllerViewModelDialogs(
    private val showDialogUseCase: ShowDialogUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val showToastUseCase: ShowToastUseCase,
) {
    /**
     * The two mode toasts differ only in text; both use the Success type.
     */
    fun showControllerModeEnabledToast() = showToastUseCase(
        ToastConfig(
            type = ToastType.Success,
            text = Lokalise.controllerModeEnabledToast
        )
    )

    fun showPrepareModeEnabledToast() = showToastUseCase(
        ToastConfig(
            type = ToastType.Success,
            text = Lokalise.prepareModeEnabledToast
        )
    )

    /**
     * Here the positive button carries DialogButtonType.Cancel and the negative one Default, the
     * reverse of the connection error dialogs below.
     */
    suspend fun showDisconnectFromDesktopConfirmationDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.controllerDisconnectDialogTitle,
            Lokalise.controllerDisconnectDialogMessage,
            positiveButton = DialogButton(
                type = DialogButtonType.Cancel,
                text = Lokalise.controllerDisconnectDialogPositiveButton,
            ),
            negativeButton = DialogButton(
                type = DialogButtonType.Default,
                text = Lokalise.controllerDisconnectDialogNegativeButton,
            )
        )
    )

    /**
     * Both buttons are typed Default explicitly, so neither is marked Cancel or Destructive.
     */
    suspend fun showConnectToLastSyravanDesktopDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.controllerConnectToLastDialogTitle,
            Lokalise.controllerConnectToLastDialogMessage,
            positiveButton = DialogButton(
                type = DialogButtonType.Default,
                text = Lokalise.controllerConnectToLastDialogPositiveButton,
            ),
            negativeButton = DialogButton(
                type = DialogButtonType.Default,
                text = Lokalise.controllerConnectToLastDialogNegativeButton,
            ),
        )
    )

    /**
     * The tap handler is stored in LoaderConfig as given, and this class never invokes it, so what
     * a tap does is decided entirely by the caller.
     */
    fun showConnectingLoader(
        buttonTapHandler: () -> Unit
    ) = showLoaderUseCase(
        LoaderConfig(
            Lokalise.controllerConnectingLoaderTitle,
            progress = LoaderProgress.Indeterminate,
            buttonText = Lokalise.controllerConnectingLoaderButtonText,
            buttonTapHandler = buttonTapHandler,
        )
    )

    /**
     * Unlike the connecting loader, no button text or handler is passed, so this loader offers no
     * tap action from here.
     */
    fun showDisconnectingLoader() = showLoaderUseCase(
        LoaderConfig(
            Lokalise.controllerDisconnectingLoaderTitle,
            progress = LoaderProgress.Indeterminate
        )
    )

    /**
     * Takes no argument, so it hides through HideLoaderUseCase whichever of the two loaders was
     * shown.
     */
    fun hideLoader() = hideLoaderUseCase()

    /**
     * The wifi-off, network-mismatch, unknown and timeout errors share one shape: a Default
     * positive button passed positionally as DialogButton(type, text) and a Cancel negative button
     * passed by name; only the strings differ.
     */
    suspend fun showWifiOffErrorDialog() = showDialogUseCase(
        DialogConfig.Buttons(
            Lokalise.controllerConnectionErrorWifiOffDialogTitle,
            Lokalise.controllerConnectionErrorWifiOffDialogMessage,
            DialogButton(
                DialogButtonType.Default,
                Lokalise.controllerConnectionErrorWifiOffDialogPositiveButton
            ),
            negativeButton = DialogButton(
                DialogButtonType.Cancel,
                Lokalise.controllerConnectionErrorWifiOffDialogNegativeButton
            )
        )
    )

    /**
     * Same shape as the wifi-off dialog, with the network-mismatch strings.
     */
    suspend fun showNetworkMismatchErrorDialog() = showDialogUseCase(
        DialogConfig.Buttons(
            Lokalise.controllerConnectionErrorNetworkMismatchDialogTitle,
            Lokalise.controllerConnectionErrorNetworkMismatchDialogMessage,
            DialogButton(
                DialogButtonType.Default,
                Lokalise.controllerConnectionErrorNetworkMismatchDialogPositiveButton
            ),
            negativeButton = DialogButton(
                DialogButtonType.Cancel,
                Lokalise.controllerConnectionErrorNetworkMismatchDialogNegativeButton
            )
        )
    )

    /**
     * Same shape, with the unknown-error strings.
     */
    suspend fun showUnknownConnectionErrorDialog() = showDialogUseCase(
        DialogConfig.Buttons(
            Lokalise.controllerConnectionErrorUnknownDialogTitle,
            Lokalise.controllerConnectionErrorUnknownDialogMessage,
            DialogButton(
                DialogButtonType.Default,
                Lokalise.controllerConnectionErrorUnknownDialogPositiveButton
            ),
            negativeButton = DialogButton(
                DialogButtonType.Cancel,
                Lokalise.controllerConnectionErrorUnknownDialogNegativeButton
            )
        )
    )

    /**
     * Same shape, with the timeout strings.
     */
    suspend fun showTimeoutConnectionErrorDialog() = showDialogUseCase(
        DialogConfig.Buttons(
            Lokalise.controllerConnectionErrorTimeoutDialogTitle,
            Lokalise.controllerConnectionErrorTimeoutDialogMessage,
            DialogButton(
                DialogButtonType.Default,
                Lokalise.controllerConnectionErrorTimeoutDialogPositiveButton
            ),
            negativeButton = DialogButton(
                DialogButtonType.Cancel,
                Lokalise.controllerConnectionErrorTimeoutDialogNegativeButton
            )
        )
    )

    /**
     * Only a Cancel-typed negative button is given; the positive button comes from the Buttons
     * default, so changing that default changes this dialog.
     */
    suspend fun showInvalidVersionErrorDialog() = showDialogUseCase(
        DialogConfig.Buttons(
            Lokalise.controllerConnectionErrorInvalidVersionDialogTitle,
            Lokalise.controllerConnectionErrorInvalidVersionDialogMessage,
            negativeButton = DialogButton(
                DialogButtonType.Cancel,
                Lokalise.controllerConnectionErrorInvalidVersionDialogNegativeButton
            )
        )
    )
}
