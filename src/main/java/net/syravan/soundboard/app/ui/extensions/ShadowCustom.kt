/*
 * Draws a filled rectangle or rounded rectangle the size of the content behind it, shifted by
 * offsetX and offsetY and blurred with a framework BlurMaskFilter when blurRadius is not zero. One
 * Paint is remembered across recompositions. The filter is rebuilt only when the blur in pixels
 * changes. The draw lambda is remembered against every input, so changing any of them swaps in a
 * new lambda. Colour and mask filter are set on the framework paint behind the Compose Paint
 * before each draw.
 */
package net.syravan.soundboard.app.ui.extensions

import android.graphics.BlurMaskFilter
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.shadowCustom(
    color: Color = Color.Black,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
    shapeRadius: Dp = 0.dp
): Modifier = composed(
    factory = {
        val paint = remember { Paint() }

        val density = LocalDensity.current
        val blurPx = with(density) { blurRadius.toPx() }
        val filter = remember(blurPx) {
            // The filter is rebuilt whenever blurPx changes; a zero blur needs no filter.
            if (blurRadius != 0.dp) BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL) else null
        }

        drawBehind(
            onDraw = remember(paint, filter, color, offsetX, offsetY, shapeRadius, blurRadius) {
                {
                    drawIntoCanvas { canvas ->
                        with(paint.asFrameworkPaint()) {
                            if (blurRadius != 0.dp) {
                                maskFilter = filter
                            }

                            this.color = color.toArgb()
                        }

                        // The shadow keeps the content's size and only moves it: content 100 by 40
                        // px with offsets 4 and 8 px covers (4, 8) to (104, 48).
                        val left = offsetX.toPx()
                        val top = offsetY.toPx()
                        val right = size.width + left
                        val bottom = size.height + top

                        // The same radius is used for both corner axes; a zero or negative
                        // shapeRadius falls through to the square-cornered rectangle.
                        if (shapeRadius > 0.dp) {
                            val radius = shapeRadius.toPx()
                            canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)
                        } else {
                            canvas.drawRect(left, top, right, bottom, paint)
                        }
                    }
                }
            }
        )
    }
)
