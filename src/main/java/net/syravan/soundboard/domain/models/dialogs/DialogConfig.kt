/*
 * Describes each kind of dialog the app can show as one variant of a sealed hierarchy, so a `when`
 * over it can cover every variant without an else branch. Each variant carries its own text and
 * data plus three dismissal flags.
 */
package net.syravan.soundboard.domain.models.dialogs

import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.models.voice.VMVoice

sealed class DialogConfig {
    /**
     * These flags are abstract, so every variant must set them. Buttons and Action default to
     * closing on an outside tap; the other variants default to staying open.
     */
    abstract val dismissOnTappedOutside: Boolean
    abstract val dismissOnBackPressed: Boolean
    abstract val dismissOnButtonPressed: Boolean

    data class Buttons(
        val title: String,
        val message: String,
        val positiveButton: DialogButton? = null,
        val neutralButton: DialogButton? = null,
        val negativeButton: DialogButton? = null,
        override val dismissOnTappedOutside: Boolean = true,
        override val dismissOnBackPressed: Boolean = true,
        override val dismissOnButtonPressed: Boolean = true
    ) : DialogConfig()

    /**
     * `iconSize` is a `var` in the primary constructor, so changing it after creation also changes
     * this instance's `equals` and `hashCode`.
     */
    data class Action(
        val title: String,
        val message: String,
        val buttonText: String,
        val showCloseButton: Boolean = false,
        val iconId: String? = null,
        var iconSize: Int? = null,
        val cancelButtonText: String? = null,
        override val dismissOnTappedOutside: Boolean = true,
        override val dismissOnBackPressed: Boolean = true,
        override val dismissOnButtonPressed: Boolean = true
    ) : DialogConfig()

    /**
     * No check ties `sounds` to `soundboardsIds`; either list may be empty.
     */
    data class AddSoundToSoundboards(
        val title: String,
        val message: String,
        val sounds: List<TunaSound>,
        val soundboardsIds: List<String>,
        override val dismissOnTappedOutside: Boolean = false,
        override val dismissOnBackPressed: Boolean = true,
        override val dismissOnButtonPressed: Boolean = true
    ) : DialogConfig()

    data class AddVoiceToSoundboard(
        val title: String,
        val message: String,
        val voice: VMVoice,
        val soundboardId: String,
        override val dismissOnTappedOutside: Boolean = false,
        override val dismissOnBackPressed: Boolean = true,
        override val dismissOnButtonPressed: Boolean = true
    ) : DialogConfig()

    data class LoginRealtimePromo(
        val title: String,
        val message: String,
        override val dismissOnTappedOutside: Boolean = false,
        override val dismissOnBackPressed: Boolean = true,
        override val dismissOnButtonPressed: Boolean = true
    ) : DialogConfig()

    /**
     * This variant holds only the dismissal flags and no text.
     */
    data class ControllerManualConnection(
        override val dismissOnTappedOutside: Boolean = false,
        override val dismissOnBackPressed: Boolean = true,
        override val dismissOnButtonPressed: Boolean = true
    ) : DialogConfig() {
        // `hostname` is nullable while `protocol`, `ip`, `port` and `path` are always present.
        data class Result(
            val protocol: String,
            val ip: String,
            val port: Int,
            val path: String,
            val hostname: String?
        )
    }
}
