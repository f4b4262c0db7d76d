/*
 * Deletes a custom soundboard by id and reports the outcome as a Boolean rather than returning the
 * repository's result.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class DeleteCustomSoundboardUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    suspend operator fun invoke(id: String): Boolean {
        // The Boolean comes from the two values given to the handler here, true first and false
        // second.
        return conn.catchAndReturnValue(true, false) {
            repository.deleteCustomSoundboard(id)
        }
    }
}
