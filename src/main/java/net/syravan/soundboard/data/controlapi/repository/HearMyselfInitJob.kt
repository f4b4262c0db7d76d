/*
 * Runs the repository's hear-myself update request inside initProtocolCatch under the label
 * "HearMyself" and returns that call's Boolean.
 */
package net.syravan.soundboard.data.controlapi.repository

internal class HearMyselfInitJob(
  private val repository: VMControlAPIRepository,
) {
  suspend fun run(): Boolean {
    return repository.initProtocolCatch("HearMyself") {
      repository.requestHearMyselfUpdate()
    }
  }
}
