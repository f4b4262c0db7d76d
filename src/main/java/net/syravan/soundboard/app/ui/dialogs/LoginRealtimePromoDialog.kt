package net.syravan.soundboard.app.ui.dialogs

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.organisms.InvisibleTextButton
import net.syravan.soundboard.app.ui.organisms.RoundedCornersTextButton
import net.syravan.soundboard.app.ui.tokens.aquamarine50
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase

/**
 * A promotional dialog for logging in to Realtime.
 * This dialog is adaptive, changing its layout based on the device's orientation (portrait/landscape).
 *
 * @param modifier The modifier to be applied to the dialog's main container Card.
 * @param dialogData The dialog's configuration, expected to be of type [DialogConfig.LoginRealtimePromo].
 * @param dialogResponseUseCase A use case to handle user interactions.
 */
@Composable
fun LoginRealtimePromoDialog(
    modifier: Modifier = Modifier,
    dialogData: DialogConfig,
    dialogResponseUseCase: SetDialogResponseUseCase,
) {
    // Cast the config to the expected type for this dialog; any other type fails here.
    val loginRealtimePromoConfig = dialogData as DialogConfig.LoginRealtimePromo

    // Get the current screen configuration to determine orientation.
    val currentConfig = LocalConfiguration.current
    // Any orientation other than portrait, including undefined, gets the landscape layout.
    val isPortraitOrientation = currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT

    // Use fillMaxWidth in portrait for a wider image, and a fixed width in landscape for a narrower one.
    val layoutModifier = if (isPortraitOrientation) Modifier.fillMaxWidth() else Modifier.width(288.dp)
    // Apply more horizontal padding in landscape mode.
    val horizontalDialogPadding = if (isPortraitOrientation) 16.dp else 140.dp

    // The uncast config goes to the scaffold; any type other than LoginRealtimePromo has already
    // failed the cast above.
    DialogScaffold(
        dialogData = dialogData,
        dialogResponseUseCase = dialogResponseUseCase,
    ) {
        // The caller's modifier comes first, so any padding it carries adds to these insets. In
        // landscape, 140 dp on each side removes 280 dp of width.
        Card(
            // Apply the dynamic horizontal padding to the main container.
            modifier = modifier.padding(horizontal = horizontalDialogPadding),
            shape = RoundedCornerShape(32.dp),
            border = BorderStroke(1.dp, aquamarine50.copy(alpha = 0.1f))
        ) {
            // Pass the calculated layout modifier and orientation to the content Composable.
            LoginRealtimePromoCardContent(
                dialogResponseUseCase = dialogResponseUseCase,
                layoutModifier = layoutModifier,
                dialogConfig = loginRealtimePromoConfig,
                isPortraitOrientation = isPortraitOrientation,
            )
        }
    }
}

/**
 * Emits two buttons with no container of its own, so the caller decides whether they stack or sit
 * side by side. Each click lambda is remembered per use case instance and rebuilt only when that
 * instance changes.
 */
@Composable
fun CardButtons(dialogResponseUseCase: SetDialogResponseUseCase) {
    // The primary action buttons for the dialog.
    RoundedCornersTextButton(
        modifier = Modifier.height(48.dp),
        text = Lokalise.loginRealtimePromoDialogActionButtonTitle,
        onTap = remember(dialogResponseUseCase) { { dialogResponseUseCase(DialogResult.UserInteracted.Positive()) } },
    )

    // Height is applied before padding, so the button stays 48 dp tall and the horizontal padding
    // only narrows its content.
    InvisibleTextButton(
        modifier = Modifier
            .height(48.dp)
            .padding(horizontal = 16.dp),
        text = Lokalise.loginRealtimePromoDialogCancelButtonTitle,
        onTap = remember(dialogResponseUseCase) { { dialogResponseUseCase(DialogResult.UserInteracted.Negative()) } },
    )
}
