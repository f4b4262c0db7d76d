/*
 * Holds one shared composable lambda that draws the connection guide button label from the
 * localized string table, in gray bold body text.
 */
package net.syravan.soundboard.app.ui.screens.controller.connectionguide

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.gray600

/**
 * The suppression only silences the lint function-naming rule for this backtick-named value.
 */
@Suppress("ktlint:standard:function-naming")
internal val `lambda-1`: @Composable () -> Unit =
    {
        Text(
            text = Lokalise.controllerConnectionGuideScreenButtonText,
            color = gray600,
            style = VMTextStyle.body1Bold.style,
        )
    }
