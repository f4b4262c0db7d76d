/*
 * Creates a custom soundboard from a name and description and returns the resulting VMSoundboard,
 * with the repository call wrapped in the connection error handler.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class CreateCustomSoundboardUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    suspend operator fun invoke(name: String, description: String): VMSoundboard {
        // The repository's soundboard is passed straight back through the handler's wrapper.
        return conn.catchAndPropagate {
            repository.createCustomSoundboard(name, description)
        }
    }
}
