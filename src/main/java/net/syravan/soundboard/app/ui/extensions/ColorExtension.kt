/*
 * Turns a color string, such as "#RRGGBB", into a Compose Color.
 */
package net.syravan.soundboard.app.ui.extensions

import android.graphics.Color.parseColor
import androidx.compose.ui.graphics.Color

fun String.toColor(): Color {
    return Color(parseColor(this))
}
