/*
 * Loads a single sound by id from the Tuna API repository and returns it as a TunaSound, with the
 * request wrapped by the connection error handler's catchAndPropagate.
 */
package net.syravan.soundboard.domain.usecases.tuna

import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetSoundUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    suspend operator fun invoke(id: String): TunaSound = conn.catchAndPropagate { repository.getSound(id) }
}
