/*
 * Returns the voice categories by reading the allSyravanVoicesCategories property of the concrete
 * SyravanAPIRepository.
 */
package net.syravan.soundboard.domain.usecases.syravan

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.data.syravan.SyravanAPIRepository
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.syravan.VoiceCategory

import org.koin.core.annotation.Factory

@Factory
class ListVoiceCategoriesUseCase(
    private val repository: SyravanAPIRepository,
) {
    @Throws(CancellationException::class, HttpApiException::class)
    operator fun invoke(): List<VoiceCategory> = repository.allSyravanVoicesCategories
}
