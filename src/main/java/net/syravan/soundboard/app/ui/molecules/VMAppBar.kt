/*
 * Draws a transparent, center-aligned top app bar with a one-line title between a row of leading
 * buttons and a row of trailing buttons. Each button draws itself through its own `AppBarButton`
 * composable. Clicks are not handled here: the button is passed back to the matching leading or
 * trailing callback, so the caller decides what each one does.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.whiteshades900

/**
 * All buttons share one callback per side, so a caller tells them apart by the `AppBarButton`
 * value it receives. With the default empty lists and no-op callbacks, only the title is shown.
 */
@Composable
fun VMAppBar(
    modifier: Modifier = Modifier,
    title: String,
    leadingButtons: Collection<AppBarButton> = emptyList(),
    trailingButtons: Collection<AppBarButton> = emptyList(),
    leadingButtonAction: (AppBarButton) -> Unit = {},
    trailingButtonAction: (AppBarButton) -> Unit = {},
) {
    // The bar's height is fixed at 56dp, and the status bar insets are consumed for its content.
    // This keeps the status bar padding from being taken out of those 56dp, so the caller must
    // leave room for the status bar itself.
    CenterAlignedTopAppBar(
        modifier = modifier
            .height(56.dp)
            .consumeWindowInsets(WindowInsets.statusBars),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
        ),
        title = {
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A single line keeps a long title from growing past the fixed bar height.
                Text(
                    text = title,
                    color = whiteshades900,
                    maxLines = 1,
                    style = VMTextStyle.body1.style,
                )
            }
        },
        navigationIcon = {
            Box(
                modifier = Modifier.fillMaxHeight(),
                contentAlignment = Alignment.CenterStart
            ) {
                // With three leading buttons, this row is 7 + 3×32 + 2×8 = 119dp wide.
                Row(
                    modifier = Modifier.padding(start = 7.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each button is a 32dp square tagged with its own `testTag`. The click lambda
                    // captures `button`, so the callback receives the exact button that was
                    // clicked.
                    leadingButtons.forEach { button ->
                        button.AppBarButton(
                            modifier = Modifier
                                .testTag(button.testTag)
                                .width(32.dp)
                                .aspectRatio(1f)
                                .background(Color.Transparent),
                            action = { leadingButtonAction(button) },
                        )
                    }
                }
            }
        },
        actions = {
            trailingButtons.forEach { button ->
                button.AppBarButton(
                    modifier = Modifier
                        .testTag(button.testTag)
                        .width(32.dp)
                        .aspectRatio(1f)
                        .background(Color.Transparent),
                    action = { trailingButtonAction(button) },
                )
            }
        },
    )
}
