/*
 * Wraps content in a Material 3 theme built from the app's design tokens: a fixed dark colour
 * scheme and a typography mapped from VMTextStyle. Both are built once as top-level values and
 * reused on every composition.
 */
package net.syravan.soundboard.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.aquamarine700
import net.syravan.soundboard.app.ui.tokens.colorSurfaceDangerDefault
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextInverted
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary

/**
 * The app is dark only: primary is the brand aquamarine with inverted text on it, and screens sit
 * on the deep neutral surface.
 */
private val appColorScheme = darkColorScheme(
    primary = aquamarine500,
    onPrimary = colorTextInverted,
    secondary = aquamarine700,
    onSecondary = colorTextInverted,
    background = colorSurfaceNeutralDeep,
    onBackground = colorTextDefault,
    surface = colorSurfaceNeutralStrong,
    onSurface = colorTextDefault,
    surfaceVariant = colorSurfaceNeutralBold,
    onSurfaceVariant = colorTextSecondary,
    error = colorSurfaceDangerDefault,
    onError = colorTextInverted,
)

/**
 * Maps Material type slots to design-system styles, for example bodyLarge to body1 (16sp on
 * 21.9sp). Slots not listed here, such as displayLarge or labelMedium, keep the Material defaults.
 */
private val appTypography = Typography(
    headlineSmall = VMTextStyle.h3.style,
    titleLarge = VMTextStyle.h4Bold.style,
    titleMedium = VMTextStyle.subtitle1.style,
    titleSmall = VMTextStyle.subtitle2Bold.style,
    bodyLarge = VMTextStyle.body1.style,
    bodyMedium = VMTextStyle.body2.style,
    bodySmall = VMTextStyle.body3.style,
    labelLarge = VMTextStyle.body2Bold.style,
    labelSmall = VMTextStyle.footnote.style,
)

/**
 * There is no light scheme or dynamic colour, so the same scheme applies whatever the system theme
 * is.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = appColorScheme,
        typography = appTypography,
        content = content,
    )
}
