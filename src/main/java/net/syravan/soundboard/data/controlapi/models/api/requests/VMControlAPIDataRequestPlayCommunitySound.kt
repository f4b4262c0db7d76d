package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundPlaybackMode

/**
 * Sound playback request for community sounds.
 *
 * The PlayCommunitySound action is designed to play community sounds in your installed Syravan
 * instance.
 */
@Serializable
class VMControlAPIDataRequestPlayCommunitySound(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String,
) : VMControlAPIDataRequest() {
  /**
   * Not a constructor parameter, so callers assign it after construction; it stays null until then
   * and is serialized under the key "actionObject".
   */
  @SerialName("actionObject") var payload: Payload? = null

  @Serializable
  data class Payload(
      /** The Id of the community sound you want to play. */
      val soundId: String,
      /** Mode in which the sound will be reproduced. */
      val reproductionMode: VMControlAPIDataSoundPlaybackMode,
  )
}
