/*
 * Declares the app's Jetpack Compose color palette as top-level immutable values: raw shade scales
 * and vm-prefixed colors first, then semantic tokens for surfaces, text, icons, borders and
 * foregrounds. Some semantic tokens reference a raw shade, so editing that shade also changes
 * them, while others repeat a hex literal and stay independent of it. Each value is packed ARGB,
 * with the top byte as alpha.
 */
package net.syravan.soundboard.app.ui.tokens

import androidx.compose.ui.graphics.Color

val aquamarine50 = Color(0xFFE6FFFE)
val aquamarine400 = Color(0xFF96FFFC)
val aquamarine500 = Color(0xFF00FFF6)
val aquamarine700 = Color(0xFF00CCC6)
val blue300 = Color(0xFF98A4E7)
val blue500 = Color(0xFF0F48CF)
val blue600 = Color(0xFF0441C4)
val violete500 = Color(0xFF7B40C7)
val violete600 = Color(0xFF5E16BB)
val violete700 = Color(0xFF50139F)
val gray500 = Color(0xFF4E5264)
val gray600 = Color(0xFF383B48)
val gray700 = Color(0xFF282A33)
val gray800 = Color(0xFF21232A)
val gray900 = Color(0xFF1C1E24)
val black = Color(0xFF16181D)
val neutralMain = Color(0xFFFFFFFF)
val neutral100 = Color(0xFFD3CEE3)
val neutral300 = Color(0xFF8C8D8F)
val whiteshades900 = Color(0xFFEDEDEE)
val whiteshades800 = Color(0xFFD8D8DA)
val whiteshades700 = Color(0xFFADAEB1)
val whiteshades600 = Color(0xFF848689)
val whiteshades500 = Color(0xFF45474C)
val green200 = Color(0xFF4BAFB1)
val green500 = Color(0xFF00817E)
val green600 = Color(0xFF02716E)
val mustard200 = Color(0xFFD1880F)
val mustard500 = Color(0xFFBA5700)
val mustard600 = Color(0xFFA74E00)
val red200 = Color(0xFFD84338)
val red500 = Color(0xFFAD120E)
val red600 = Color(0xFF9E0000)

val vmYellow = Color(0xFFFFD719)
/**
 * Alpha 0x80 is 128 of 255, about 50% opacity; vmPink uses the same alpha.
 */
val vmBlue = Color(0x800053D8)
val vmPink = Color(0x80E88AFF)
val vmRecordGradient1 = Color(0xFFE71E49)
/**
 * Alpha 0xFA is 250 of 255, about 98%, unlike the fully opaque first gradient stop.
 */
val vmRecordGradient2 = Color(0xFAEE365D)
val vmStopButtonRed = Color(0xFFEB6652)
val vmVermilion = Color(0xFFD83411)
val vmOnboardingBlack = Color(0xFF1C1E23)
val vmBackgroundBlack = Color(0xFF000000)
val vmAnotherGray = Color(0xFF8C8D8F)
val vmDarkGray = Color(0xFF0F1012)
/**
 * Alpha 0x4D is 77 of 255, about 30% opacity.
 */
val vmDarkGray2 = Color(0x4D5B5B5B)
val vmShadowBlack = Color(0xFF0C0C0C)
/**
 * Same RGB as vmShadowBlack but with alpha 0x33, which is 51 of 255, or 20%.
 */
val vmShadowBlackAlpha = Color(0x330C0C0C)
val vmStopButtonIcon = Color(0xFFC9CCD9)
val vmStopButtonOverlay = Color(0xFFB40000)
val vmVoiceUnselectedGridButtonBackground = Color(0xFF212626)
val vmVoiceSelectedGridButtonBackground = Color(0xFF66697A)
val vmPurple = Color(0xFFAB69FF)

val vmDarkViolet = Color(0xFF24193B)

/**
 * Fully transparent black; paired with the opaque black below it, a gradient between the two fades
 * in to black.
 */
val carouselCardGradientColor = Color(0x00000000)
val carouselCardGradientColorFinal = Color(0xFF000000)
/**
 * Alpha rises from 0x0D (about 5%) here to 0xF2 (about 95%) in the final stop, over the same RGB
 * as gray900.
 */
val soundboardCardGradientColor = Color(0x0D1C1E24)
val soundboardCardGradientColorFinal = Color(0xF21C1E24)

val vmGrayStop = Color(0xFF656969)
val vmGrayDisabled = Color(0xFF343A3A)
val vmGraySurface02 = Color(0xFF1A1F1F)

val vmRedButton = Color(0xFFCA4040)

//Surfaces
val colorSurfacePrimaryBase = aquamarine500
/**
 * Aliases aquamarine700, so it follows any change to that shade.
 */
val colorSurfaceBrandSecondary = aquamarine700
val colorSurfaceNeutralSubtle = Color(0xFF656E6D)
val colorSurfaceNeutralBase = Color(0xFF515958)
val colorSurfaceNeutralDeep = Color(0xFF040606)
/**
 * Same literal as vmGraySurface02, but not a reference to it.
 */
val colorSurfaceNeutralStrong = Color(0xFF1A1F1F)
val colorSurfaceNeutralMinimal = Color(0xFFF1F5F5)
val colorSurfaceNeutralSoft = Color(0xFF656D6E)
val colorSurfaceNeutralBold = Color(0xFF343A3A)
val colorSurfaceDangerDefault = Color(0xFFFF6644)
val colorSurfaceAccentBase = Color(0xFFFF5401)
val colorSurfaceProHover = Color(0xFF6A2DBF)
val colorSurfaceProActive = Color(0xFF4F228F)
val colorSurfaceProDefault = Color(0xFF8438EF)

//Texts
val colorTextPrimary = aquamarine500
/**
 * Same value as aquamarine500 but a separate literal, so editing aquamarine500 does not change it.
 */
val colorTextBrand = Color(0xFF00FFF6)
val colorTextDefault = Color(0xFFFCFCFC)
val colorTextSecondary = Color(0xFFCACECE)
val colorTextDisabled = Color(0xFF656E6D)
val colorTextInverted = Color(0xFF0C0C0C)
/**
 * Aliases mustard200, so it follows any change to that shade.
 */
val colorTextWarning = mustard200

//Icons
val colorIconSecondary = Color(0xFFCACECE)
val colorIconInverted = Color(0xFF0C0C0C)
val colorIconDefault = Color(0xFFFCFCFC)

//Borders
val colorBorderInverted = Color(0xFF0C0C0C)

//Foregrounds
val colorForegroundDefaultSubtle = Color(0xFFA3A6B4)
