/*
 * Draws the recording half of the bottom bar: a 60 dp tall panel whose rounded side is on the
 * start edge, mirroring the actions section. It holds one RecordingButton and passes its
 * long-press and release events straight to the caller's callbacks. The row has no set width, so
 * its spacers and the 48 dp button set how wide it is.
 */
package net.syravan.soundboard.app.ui.screens.main.bottombars

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.vmShadowBlackAlpha
import net.syravan.soundboard.domain.models.recorder.RecordingState

@Composable
internal fun SoundboardBottomBarRecordingSection(
    modifier: Modifier = Modifier,
    recordingState: RecordingState,
    enabled: Boolean,
    onRecordingPress: () -> Unit,
    onRecordingRelease: () -> Unit
) {
    Row(
        modifier =
            modifier
                .shadow(
                    elevation = 1.dp,
                    ambientColor = vmShadowBlackAlpha,
                    spotColor = vmShadowBlackAlpha
                ).height(60.dp)
                .background(
                    color = colorSurfaceNeutralBold,
                    shape =
                        RoundedCornerShape(
                            topStart = 96.dp,
                            topEnd = 8.dp,
                            bottomStart = 96.dp,
                            bottomEnd = 8.dp
                        )
                ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        // onRecordingPress is wired to the button's long-press event, not to a plain tap. The
        // release callback is passed separately, so the caller gets a start event and an end
        // event.
        RecordingButton(
            modifier = Modifier.size(48.dp),
            recordingState = recordingState,
            enabled = enabled,
            onLongPress = onRecordingPress,
            onPressRelease = onRecordingRelease
        )
        Spacer(modifier = Modifier.width(8.dp))
        // This extra gap is half of recordingButtonSize.value, worked out as a Double and turned
        // into Float before becoming Dp. For example, a size of 64 gives 32 dp, which makes the
        // row 8 + 48 + 8 + 32 = 96 dp wide.
        Spacer(modifier = Modifier.width(((recordingButtonSize.value * 0.5).toFloat()).dp))
    }
}
