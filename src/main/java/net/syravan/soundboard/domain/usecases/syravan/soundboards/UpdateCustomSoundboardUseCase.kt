/*
 * Renames a custom soundboard and sets its description through the repository, with the call
 * wrapped in ConnectionErrorHandlerUseCase.catchAndPropagate and its Boolean result returned.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import kotlin.coroutines.cancellation.CancellationException
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase
import org.koin.core.annotation.Factory

@Factory
class UpdateCustomSoundboardUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(id: String, name: String, description: String = ""): Boolean {
        return conn.catchAndPropagate {
            repository.updateCustomSoundboard(id, name, description)
        }
    }
}
