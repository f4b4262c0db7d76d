/*
 * Suspends until every deferred init job in the list has completed, without reading their Boolean
 * results; an empty list returns at once.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.joinAll

internal class InitJobsJoiner(
  private val initJobs: List<Deferred<Boolean>>,
) {
  suspend fun run() {
    initJobs.joinAll()
  }
}
