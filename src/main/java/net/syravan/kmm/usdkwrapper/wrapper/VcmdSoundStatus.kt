/*
 * Lists sound playback states by integer code. fromCode returns the first entry with a matching
 * code, or Unknown when none matches.
 */
package net.syravan.kmm.usdkwrapper.wrapper

enum class VcmdSoundStatus(val code: Int) {
    Created(0),
    Ready(1),
    Playing(2),
    Paused(3),
    FadingOut(4),
    FadingOutToPause(5),
    Finished(6),
    Unknown(-999);

    companion object {
        fun fromCode(code: Int): VcmdSoundStatus {
            return entries.firstOrNull { it.code == code } ?: Unknown
        }
    }
}
