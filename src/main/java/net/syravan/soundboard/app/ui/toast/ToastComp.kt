/*
 * Renders a single toast from a StateFlow over the whole window inside the system bar insets. The
 * last non-null config is held in a remembered array. This lets the fade-out still show the old
 * text after the flow turns null. Position comes from the config's vertical alignment plus an
 * optional per-side dp offset. The body picks its icon from the toast type.
 */
package net.syravan.soundboard.app.ui.toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.models.toast.ToastVerticalAlignment

/**
 * Draws the current toast of [toast] over the whole window; nothing is drawn while it is null.
 * Timing and dismissal belong to the toast manager: this only renders the config and reports taps
 * on its body through [onTap].
 */
@Composable
fun ToastComp(
    toast: StateFlow<ToastConfig?>,
    onTap: () -> Unit,
) {
    // Each new value of the flow recomposes this function. A null value means no toast is wanted.
    val current by toast.collectAsState()
    // Keeps the last config while the exit animation runs after the flow turns null.
    val last = remember { arrayOfNulls<ToastConfig>(1) }
    // This write happens during composition. It only ever replaces the stored config with a newer
    // non-null one and never clears it.
    current?.let { last[0] = it }
    // While current is null, this falls back to the previous toast, so the exit animation below
    // has content. Before the first toast, both are null and nothing is drawn.
    val config = current ?: last[0]

    // systemBarsPadding keeps Top and Bottom toasts clear of the status bar and navigation bar.
    Box(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
        if (config != null) {
            // This when covers all three alignment values, so adding a value to
            // ToastVerticalAlignment would fail to compile here until it is mapped.
            val alignment = when (config.verticalAlignment) {
                ToastVerticalAlignment.Top -> Alignment.TopCenter
                ToastVerticalAlignment.Center -> Alignment.Center
                ToastVerticalAlignment.Bottom -> Alignment.BottomCenter
            }
            // A null offset, or a null side inside it, becomes 0dp. For example, top = 24f with
            // the rest null gives only 24dp of top padding.
            val offset = config.offset
            // Visibility follows the live flow, while the content follows config. When current
            // turns null, the fade-out runs on the stored config. When one toast replaces another
            // directly, the body just swaps without a fade.
            AnimatedVisibility(
                visible = current != null,
                enter = fadeIn(),
                exit = fadeOut(),
                modifier = Modifier
                    .align(alignment)
                    .padding(
                        start = (offset?.start ?: 0f).dp,
                        end = (offset?.end ?: 0f).dp,
                        top = (offset?.top ?: 0f).dp,
                        bottom = (offset?.bottom ?: 0f).dp,
                    ),
            ) {
                ToastBody(config = config, onTap = onTap)
            }
        }
    }
}

@Composable
private fun ToastBody(
    config: ToastConfig,
    onTap: () -> Unit,
) {
    // Default toasts have no icon, so the row then holds only the text.
    val icon = when (config.type) {
        ToastType.Success -> R.drawable.ic_toast_success
        ToastType.Warning -> R.drawable.ic_toast_warning
        ToastType.Error -> R.drawable.ic_toast_error
        ToastType.Default -> null
    }
    // The first padding lies outside the clip and the clickable, so it is a margin that does not
    // take taps. The second padding is inside the rounded background.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(colorSurfaceNeutralBold)
            .clickable { onTap() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (icon != null) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        }
        // Text is capped at three lines. Longer text is cut according to VMText's handling of
        // maxLines.
        VMText(
            text = config.text,
            textStyle = VMTextStyle.body2,
            color = colorTextDefault,
            maxLines = 3,
        )
    }
}
