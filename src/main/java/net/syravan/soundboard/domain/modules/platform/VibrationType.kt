/*
 * Sealed hierarchy of feedback kinds passed to IPlatformTools.vibrate. It splits into Android and
 * iOS branches, each with its own subgroups, so a when expression over any level of it can be
 * exhaustive.
 */
package net.syravan.soundboard.domain.modules.platform

import kotlin.time.Duration

sealed class VibrationType {
    sealed class Android : VibrationType() {
        sealed class Vibration : Android() {
            data object TICK : Vibration()
            data object CLICK : Vibration()
            data object HEAVY_CLICK : Vibration()
            data object DOUBLE_CLICK : Vibration()
            /**
             * This is the only variant that carries data: how long to vibrate and at what
             * strength, instead of a preset pattern.
             */
            data class ONE_SHOT(val duration: Duration, val amplitude: Int) : Vibration()
        }

        /**
         * Haptic variants sit beside Vibration under Android, so code matching on Android can
         * handle the two groups separately.
         */
        sealed class Haptic : Android() {
            data object KEYBOARD_TAP : Haptic()
            data object LONG_PRESS : Haptic()
            data object VIRTUAL_KEY : Haptic()
            data object CONTEXT_CLICK : Haptic()
            data object CLOCK_TICK : Haptic()
        }
    }

    sealed class IOS : VibrationType() {
        sealed class Impact : IOS() {
            data object HEAVY : Impact()
            data object LIGHT : Impact()
            data object MEDIUM : Impact()
            data object RIGID : Impact()
            data object SOFT : Impact()
        }

        sealed class Notification : IOS() {
            data object ERROR : Notification()
            data object SUCCESS : Notification()
            data object WARNING : Notification()
        }

        sealed class Selection : IOS() {
            data object SELECTION : Selection()
        }
    }
}
