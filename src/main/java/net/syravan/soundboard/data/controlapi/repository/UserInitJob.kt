/*
 * Init step that runs requestUserUpdate through the repository's initProtocolCatch, under the
 * label "User".
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.CoroutineScope

internal class UserInitJob(private val repository: VMControlAPIRepository) {
    suspend operator fun invoke(scope: CoroutineScope) = repository.initProtocolCatch("User") {
        repository.requestUserUpdate()
    }
}
