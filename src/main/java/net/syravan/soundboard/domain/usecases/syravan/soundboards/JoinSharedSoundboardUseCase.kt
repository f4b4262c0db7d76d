/*
 * Joins a shared soundboard by passing the invite token to the repository's joinSharedCollection
 * and returning the String it gives back. HandleJoinSoundboardUseCase uses that String as the
 * soundboard id to select, and catches whatever this call throws.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class JoinSharedSoundboardUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(token: String): String {
        return repository.joinSharedCollection(token)
    }
}
