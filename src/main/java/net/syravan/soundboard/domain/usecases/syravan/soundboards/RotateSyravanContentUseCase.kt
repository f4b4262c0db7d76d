/*
 * Rotates Syravan content through the repository, wraps the call in
 * ConnectionErrorHandlerUseCase.catchAndPropagate and returns the Int that the wrapped call
 * yields.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase
import org.koin.core.annotation.Factory

@Factory
class RotateSyravanContentUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    suspend operator fun invoke(): Int {
        return conn.catchAndPropagate {
            repository.rotateSyravanContent()
        }
    }
}
