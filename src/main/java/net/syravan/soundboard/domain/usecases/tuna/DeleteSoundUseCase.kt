/*
 * Asks the repository to delete the sound with the given id and returns its Boolean result,
 * running the call through the connection error handler.
 */
package net.syravan.soundboard.domain.usecases.tuna

import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class DeleteSoundUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    suspend operator fun invoke(id: String): Boolean = conn.catchAndPropagate { repository.deleteSound(id) }
}
