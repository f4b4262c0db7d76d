/*
 * Creates a custom sound inside a given soundboard through the API repository and returns the
 * repository's String result, with the call wrapped in the connection error handler.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository

import org.koin.core.annotation.Factory

@Factory
class CreateCustomSoundInCustomSoundboardUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    suspend operator fun invoke(
        soundboardId: String,
        name: String,
        description: String,
        duration: Double,
        path: String,
        fileName: String,
        hash: String,
        ownerId: String
    ): String {
        return conn.catchAndPropagate {
            // Every argument except duration is a String, so this positional call still compiles
            // if two are swapped; keep the order matching the repository's parameters.
            repository.createCustomSoundInCustomSoundboard(
                soundboardId,
                name,
                description,
                duration,
                path,
                fileName,
                hash,
                ownerId
            )
        }
    }
}
