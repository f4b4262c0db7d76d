/*
 * Fixed flags that mark this build as running on Android, not iOS.
 */
package net.syravan.soundboard.domain.modules.platform

object Platform {
    val isAndroid: Boolean = true
    val isIOS: Boolean = false
}
