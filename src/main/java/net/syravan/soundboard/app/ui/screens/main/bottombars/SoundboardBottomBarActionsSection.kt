/*
 * Draws the playback-actions half of the bottom bar: a fixed 120×60 dp panel with a stop button
 * followed by a share button. The caller passes in the selected sound and the number of sounds
 * playing, and tap events go back out through the two callbacks. Both the share button's enabled
 * state and its icon opacity come from the same canShare value, so they always agree. A null sound
 * leaves the stop button to StopButton and disables sharing.
 */
package net.syravan.soundboard.app.ui.screens.main.bottombars

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.CircleButton
import net.syravan.soundboard.app.ui.screens.main.StopButton
import net.syravan.soundboard.app.ui.tokens.colorIconDefault
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.vmShadowBlackAlpha
import net.syravan.soundboard.domain.models.sounds.VMSound

@Composable
internal fun SoundboardBottomBarActionsSection(
    modifier: Modifier = Modifier,
    sound: VMSound?,
    playingCount: Int,
    onStopTap: () -> Unit,
    onShareTap: () -> Unit
) {
    // The panel has small 8 dp corners on the start side and 96 dp corners on the end side.
    // Because 96 dp is more than the 60 dp height, the end side looks like a round cap and mirrors
    // the recording section.
    Row(
        modifier =
            modifier
                .shadow(
                    elevation = 1.dp,
                    ambientColor = vmShadowBlackAlpha,
                    spotColor = vmShadowBlackAlpha
                ).width(120.dp)
                .height(60.dp)
                .background(
                    color = colorSurfaceNeutralBold,
                    shape =
                        RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 96.dp,
                            bottomStart = 8.dp,
                            bottomEnd = 96.dp
                        )
                ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        // playing is true for any count above zero: 0 gives false, and 1 or 3 give true. Height 48
        // with aspect ratio 1 makes the button 48 dp wide.
        StopButton(
            modifier = Modifier.height(48.dp).aspectRatio(1f),
            selectedSound = sound,
            playing = playingCount > 0,
            onTap = onStopTap
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The safe calls make this false when the sound or its capabilities are null, not just
        // when canBeShared is false.
        val canShare = sound?.capabilities?.canBeShared == true
        CircleButton(
            modifier =
                Modifier.size(48.dp).shadow(
                    elevation = 1.dp,
                    ambientColor = vmShadowBlackAlpha,
                    spotColor = vmShadowBlackAlpha
                ),
            enabled = canShare,
            onTap = onShareTap
        ) {
            // The icon is drawn at 30% alpha when sharing is unavailable, so the disabled state is
            // visible as well as blocking taps.
            Icon(
                painter = painterResource(R.drawable.ic_button_share),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterVertically).alpha(if (canShare) 1.0f else 0.3f),
                tint = colorIconDefault
            )
        }
        // This trailing gap makes the content fill the fixed width exactly: 8 + 48 + 8 + 48 + 8 =
        // 120 dp.
        Spacer(modifier = Modifier.width(8.dp))
    }
}
