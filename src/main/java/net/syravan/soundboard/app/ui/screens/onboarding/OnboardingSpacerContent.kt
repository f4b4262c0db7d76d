/*
 * Inserts a vertical spacer that fills the height left in the enclosing BoxWithConstraints after
 * the bottom bar, the measured message, the down arrow and the other spacers. messageSize is read
 * as state inside Content, so when the message size changes, the spacer recomposes with a new
 * height.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.animation.AnimatedVisibilityScope

internal class OnboardingSpacerContent(
    private val boxScope: BoxWithConstraintsScope,
    private val bottomBarHeight: Dp,
    private val messageSize: MutableState<DpSize>,
    private val arrowDownHeight: Dp,
    private val spacersHeight: Dp,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Fills whatever height is left after the other fixed-size elements
        val usedHeight = bottomBarHeight +
            messageSize.value.height +
            arrowDownHeight +
            spacersHeight
        // For example, a maximum height of 800.dp with 56 + 200 + 40 + 60 dp in use leaves a
        // 444.dp spacer.
        val spacerHeight = boxScope.maxHeight - usedHeight
        Spacer(
            modifier = Modifier.height(spacerHeight),
        )
    }
}
