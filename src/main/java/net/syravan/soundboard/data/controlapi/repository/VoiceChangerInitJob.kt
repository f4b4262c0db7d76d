/*
 * Runs the repository's voice changer update request inside initProtocolCatch under the label
 * "VoiceChanger" and returns that call's Boolean.
 */
package net.syravan.soundboard.data.controlapi.repository

internal class VoiceChangerInitJob(
  private val repository: VMControlAPIRepository,
) {
  suspend fun run(): Boolean {
    return repository.initProtocolCatch("VoiceChanger") {
      repository.requestVoiceChangerUpdate()
    }
  }
}
