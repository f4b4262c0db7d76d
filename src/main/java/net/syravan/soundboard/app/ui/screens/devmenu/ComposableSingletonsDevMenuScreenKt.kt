/*
 * Holds ready-made composable content for a developer menu screen: three identical copy icons
 * tinted aquamarine500, and nine bold body1 text labels, each naming a menu action. Each lambda is
 * built once when the object loads, so every caller that reads a field gets the same instance.
 */
package net.syravan.soundboard.app.ui.screens.devmenu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500

/**
 * The property-naming rule is suppressed because the field names use underscores and numbers,
 * which that lint rule flags.
 */
@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsDevMenuScreenKt {
    @JvmField
    val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            tint = aquamarine500,
        )
    }

    /**
     * This is identical to lambda_1 but is a separate instance.
     */
    @JvmField
    val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            tint = aquamarine500,
        )
    }

    @JvmField
    val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            tint = aquamarine500,
        )
    }

    /**
     * The RowScope receiver lets this lambda fill any slot typed RowScope.() -> Unit, such as a
     * Material3 Button's content.
     */
    @JvmField
    val lambda_4: @Composable RowScope.() -> Unit = {
        Text(
            text = "Storybook",
            style = VMTextStyle.body1Bold.style,
        )
    }

    /**
     * This is only a label; showing it does not change any counter.
     */
    @JvmField
    val lambda_5: @Composable RowScope.() -> Unit = {
        Text(
            text = "Set played sounds counter to 99",
            style = VMTextStyle.body1Bold.style,
        )
    }

    @JvmField
    val lambda_6: @Composable RowScope.() -> Unit = {
        Text(
            text = "Set played sounds counter to 399",
            style = VMTextStyle.body1Bold.style,
        )
    }

    @JvmField
    val lambda_7: @Composable RowScope.() -> Unit = {
        Text(
            text = "Controller Mock Datasource",
            style = VMTextStyle.body1Bold.style,
        )
    }

    @JvmField
    val lambda_8: @Composable RowScope.() -> Unit = {
        Text(
            text = "Send logs",
            style = VMTextStyle.body1Bold.style,
        )
    }

    @JvmField
    val lambda_9: @Composable RowScope.() -> Unit = {
        Text(
            text = "Expire all session tokens",
            style = VMTextStyle.body1Bold.style,
        )
    }

    @JvmField
    val lambda_10: @Composable RowScope.() -> Unit = {
        Text(
            text = "Expire access token",
            style = VMTextStyle.body1Bold.style,
        )
    }

    @JvmField
    val lambda_11: @Composable RowScope.() -> Unit = {
        Text(
            text = "Clear cache",
            style = VMTextStyle.body1Bold.style,
        )
    }

    @JvmField
    val lambda_12: @Composable RowScope.() -> Unit = {
        Text(
            text = "Reset Onboarding",
            style = VMTextStyle.body1Bold.style,
        )
    }
}
