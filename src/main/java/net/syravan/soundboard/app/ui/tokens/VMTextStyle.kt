/*
 * Defines the design system's text styles as enum constants, each holding a ready-made TextStyle.
 * Every style shares the same font family and letter spacing; only size, weight and line height
 * vary.
 */
package net.syravan.soundboard.app.ui.tokens

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The weight is set explicitly, so the family resolves regular or bold faces by weight. W700 is
 * the bold weight.
 */
private fun replicaStyle(size: TextUnit, weight: FontWeight, lineHeight: TextUnit) = TextStyle(
    fontFamily = replica,
    fontWeight = weight,
    fontSize = size,
    lineHeight = lineHeight,
    letterSpacing = letterSpacing,
)

/**
 * Text styles of the design system, all in the Replica family. Regular weights resolve to the
 * regular font file, bold ones to the bold file.
 */
enum class VMTextStyle(val style: TextStyle) {
    // Most line heights are 1.2 times the font size: 24sp gives 28.8sp and 14sp gives 16.8sp. The
    // exceptions are body1 and body1Bold, at 21.9sp for 16sp, and body2_2, at 19.2sp for 14sp.
    h3(replicaStyle(24.sp, FontWeight.W700, 28.8.sp)),
    h4(replicaStyle(20.sp, FontWeight.Normal, 24.sp)),
    h4Bold(replicaStyle(20.sp, FontWeight.W700, 24.sp)),
    subtitle1(replicaStyle(18.sp, FontWeight.W700, 21.6.sp)),
    subtitle1Regular(replicaStyle(18.sp, FontWeight.Normal, 21.6.sp)),
    subtitle2(replicaStyle(16.sp, FontWeight.Normal, 19.2.sp)),
    subtitle2Bold(replicaStyle(16.sp, FontWeight.W700, 19.2.sp)),
    body1(replicaStyle(16.sp, FontWeight.Normal, 21.9.sp)),
    body1Bold(replicaStyle(16.sp, FontWeight.W700, 21.9.sp)),
    body2(replicaStyle(14.sp, FontWeight.Normal, 16.8.sp)),
    body2Bold(replicaStyle(14.sp, FontWeight.W700, 16.8.sp)),
    body2_2(replicaStyle(14.sp, FontWeight.Normal, 19.2.sp)),
    body3(replicaStyle(12.sp, FontWeight.Normal, 14.4.sp)),
    footnote(replicaStyle(10.sp, FontWeight.Normal, 12.sp)),
}
