/*
 * Draws a rounded, tinted pill with an icon and a label for the selected external source, and an
 * optional toggle switch after them. The caller owns all the state: `selectedExternalSource` picks
 * the icon and the label, and `checked` drives the switch. User actions only go back out through
 * callbacks. A tap on the label calls `onTitleTap`, and flipping the switch calls `onSwitch`, so
 * the label can trigger something other than the toggle. If `onSwitch` is null, no switch is drawn
 * at all.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorSurfaceBrandSecondary
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralSoft
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.domain.models.common.VMExternalSource

/**
 * `modifier` is applied to the outer box, so the caller decides the pill's size; the inner row
 * fills that height.
 */
@Composable
internal fun ExternalSourceSwitch(
    modifier: Modifier = Modifier,
    selectedExternalSource: VMExternalSource,
    checked: Boolean,
    onTitleTap: () -> Unit,
    onSwitch: ((Boolean) -> Unit)?,
) {
    // Clip comes before background, so the fill takes the 4dp rounded corners. Padding comes after
    // background, so the 9dp by 6dp inset is tinted too.
    Box(
        modifier = modifier
            .clip(shape = RoundedCornerShape(4.dp))
            .background(color = colorSurfaceNeutralStrong)
            .padding(start = 9.dp, top = 6.dp, end = 9.dp, bottom = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // `fillMaxHeight` makes the row span the box's height, so `CenterVertically` lines up the
        // icon, label and switch against the pill's height.
        Row(
            modifier = Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(
                    when (selectedExternalSource) {
                        VMExternalSource.Console -> R.drawable.ic_gamepad
                        VMExternalSource.PC -> R.drawable.ic_controller
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))

            // The label's text comes from a localized string for the same source as the icon.
            Text(
                text = when (selectedExternalSource) {
                    VMExternalSource.Console -> Lokalise.externalSourceSheetSwitchConsole
                    VMExternalSource.PC -> Lokalise.externalSourceSheetSwitchPC
                },
                modifier = Modifier
                    .testTag("ToggleDesktopConnectionSwitchLabel")
                    .wrapContentSize()
                    .clickable(onClick = onTitleTap),
                color = colorTextSecondary,
                style = VMTextStyle.body2Bold.style,
                maxLines = 1,
            )

            // This gap is drawn even when the switch is hidden, which leaves 8dp of trailing space
            // after the label.
            Spacer(modifier = Modifier.width(8.dp))

            if (onSwitch != null) {
                // The switch is controlled: it always shows `checked`, and `onSwitch` gets the
                // requested new value. The thumb moves only once the caller passes an updated
                // `checked` back in.
                Switch(
                    checked = checked,
                    onCheckedChange = { value ->
                        println("toggle!")
                        onSwitch(value)
                    },
                    modifier = Modifier
                        .testTag("ToggleDesktopConnectionSwitch")
                        .height(20.dp)
                        .width(48.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = colorSurfaceNeutralDeep,
                        checkedTrackColor = colorSurfaceBrandSecondary,
                        checkedBorderColor = Color.Transparent,
                        uncheckedThumbColor = colorSurfaceNeutralDeep,
                        uncheckedTrackColor = colorSurfaceNeutralSoft,
                        uncheckedBorderColor = Color.Transparent,
                    ),
                )
            }
        }
    }
}
