/*
 * Lists the sound categories the repository returns. The call runs through the connection error
 * handler, so this use case yields the handler's result directly.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tuna.TunaSoundCategory
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class ListSoundCategoriesUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    /**
     * Takes no arguments. Callers get the list as the repository returns it, or one of the
     * declared exceptions.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(): List<TunaSoundCategory> = conn.catchAndPropagate {
        repository.listCategories()
    }
}
