/*
 * Exposes the native soundboard controls as suspend functions on one stateless singleton, so
 * Kotlin callers can play, stop, pause and resume sounds by id, read and set the master volume,
 * and register a status listener. Each call goes straight through to the native API with its
 * arguments unchanged.
 */
package net.syravan.kmm.usdkwrapper.wrapper

/**
 * Each member forwards to the same-named call on the native SyravanSoundboardAPI, run inside
 * coroutine and catchValue, and the label handed to catchValue is always that member's own name.
 */
object SyravanSoundboardAPI {

    /**
     * Because volume has a default but comes before sendToVac and fade, callers who want the
     * default must pass those two by name, e.g. playSoundboardSound(id, file, path, false, false,
     * false, sendToVac = true, fade = false).
     */
    suspend fun playSoundboardSound(
        id: String,
        file: String,
        path: String,
        loop: Boolean,
        muteOtherSounds: Boolean,
        muteVoice: Boolean,
        volume: Float = 1.0f,
        sendToVac: Boolean,
        fade: Boolean
    ): Unit = coroutine {
        catchValue("playSoundboardSound") {
            net.syravan.usdk.SyravanSoundboardAPI.playSoundboardSound(
                id, file, path, loop, muteOtherSounds, muteVoice, volume, sendToVac, fade
            )
        }
    }

    suspend fun stopSoundboardSound(id: String): Unit = coroutine {
        catchValue("stopSoundboardSound") {
            net.syravan.usdk.SyravanSoundboardAPI.stopSoundboardSound(id)
        }
    }

    suspend fun stopAllSoundboardSounds(): Unit = coroutine {
        catchValue("stopAllSoundboardSounds") {
            net.syravan.usdk.SyravanSoundboardAPI.stopAllSoundboardSounds()
        }
    }

    suspend fun pauseSoundboardSound(id: String): Unit = coroutine {
        catchValue("pauseSoundboardSound") {
            net.syravan.usdk.SyravanSoundboardAPI.pauseSoundboardSound(id)
        }
    }

    suspend fun resumeSoundboardSound(id: String): Unit = coroutine {
        catchValue("resumeSoundboardSound") {
            net.syravan.usdk.SyravanSoundboardAPI.resumeSoundboardSound(id)
        }
    }

    /**
     * The native Float is passed back out through catchValue and coroutine as this function's
     * result.
     */
    suspend fun getSoundboardMasterVolume(): Float = coroutine {
        catchValue("getSoundboardMasterVolume") {
            net.syravan.usdk.SyravanSoundboardAPI.getSoundboardMasterVolume()
        }
    }

    /**
     * The volume is forwarded unchanged, with no range check on this side.
     */
    suspend fun setSoundboardMasterVolume(volume: Float): Unit = coroutine {
        catchValue("setSoundboardMasterVolume") {
            net.syravan.usdk.SyravanSoundboardAPI.setSoundboardMasterVolume(volume)
        }
    }

    /**
     * Each native event's status goes through toVcmdSoundStatus before it reaches callback, so
     * callers receive a VcmdSoundStatus rather than the native status type.
     */
    suspend fun setCallbackExternalSound(callback: ((String, VcmdSoundStatus) -> Unit)?): Unit = coroutine {
        catchValue("setCallbackExternalSound") {
            // The native listener is always registered; events are dropped when no callback is given.
            net.syravan.usdk.SyravanSoundboardAPI.setCallbackExternalSound { soundId, statusType ->
                callback?.invoke(soundId!!, statusType!!.toVcmdSoundStatus())
            }
        }
    }
}
