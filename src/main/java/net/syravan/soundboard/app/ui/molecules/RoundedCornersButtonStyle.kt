/*
 * Pairs each button style with one fixed container color and one content color, which
 * RoundedCornersButton reads while enabled.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.ui.graphics.Color

import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.gray900
import net.syravan.soundboard.app.ui.tokens.neutralMain

enum class RoundedCornersButtonStyle(
    val containerColor: Color,
    val contentColor: Color
) {
    Primary(aquamarine500, gray900),
    Secondary(colorSurfaceNeutralBold, neutralMain),
    /**
     * Clear draws no container, so only the content color shows against whatever lies behind.
     */
    Clear(Color.Transparent, colorTextDefault)
}
