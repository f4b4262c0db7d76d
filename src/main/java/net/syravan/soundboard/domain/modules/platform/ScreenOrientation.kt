/*
 * The two orientations that IPlatformTools.screenOrientation can report.
 */
package net.syravan.soundboard.domain.modules.platform

enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
