package net.syravan.soundboard.app.ui.tokens

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em

import net.syravan.soundboard.app.R

// Replica font family: regular file for light weight, bold file for W700.
val replica = FontFamily(
    Font(R.font.replica_regular, weight = FontWeight.Light),
    Font(R.font.replica_bold, weight = FontWeight.W700),
)

/**
 * Scales with font size: at 16sp this tightens spacing by 0.16sp.
 */
internal val letterSpacing = (-0.01).em
