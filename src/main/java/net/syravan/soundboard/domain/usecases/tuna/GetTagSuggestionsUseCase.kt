/*
 * Retrieves tag suggestions from the repository's tagsSuggestions call and returns them as
 * TunaTagSuggestions; it takes no input and runs inside the connection error handler's
 * catchAndPropagate wrapper.
 */
package net.syravan.soundboard.domain.usecases.tuna

import net.syravan.soundboard.domain.models.tuna.TunaTagSuggestions
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetTagSuggestionsUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    suspend operator fun invoke(): TunaTagSuggestions = conn.catchAndPropagate { repository.tagsSuggestions() }
}
