/*
 * Returns the Syravan voices that match a search text, optionally within one category, and may
 * reorder them by the session user's license. Voices are first narrowed by category. They are then
 * kept when the name, any tag or any keyword contains the text, ignoring case. For users who are
 * not Pro, enabled voices are moved ahead of disabled ones.
 */
package net.syravan.soundboard.domain.usecases.syravan

import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.syravan.VoiceCategory
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository

import org.koin.core.annotation.Factory

@Factory
class SearchVoicesUseCase(private val repository: ISyravanAPIRepository, private val sessionRepository: ISessionRepository) {

    /**
     * Compared with == below: a selected category equal to this one skips category filtering, the
     * same as passing null.
     */
    private val allCategory = VoiceCategory("All")

    fun searchVoices(name: String, selectedCategory: VoiceCategory?): List<VMVoice> {
        val voices = if (selectedCategory == null || selectedCategory == allCategory) {
            repository.allSyravanVoices
        } else {
            // The category's id must appear in the voice's own category list.
            repository.allSyravanVoices.filter { it.categories.contains(selectedCategory.id) }
        }

        val filteredVoices = voices.filter { voice ->
            voice.name.contains(name, ignoreCase = true) ||
            voice.tags.any { tag ->
                tag.contains(name, ignoreCase = true)
            } ||
            voice.keywords.any { keyword -> keyword.contains(name, ignoreCase = true) }
        }

        return filteredVoices.let { list ->
            val licenseType = sessionRepository.session.value?.user?.license
            // Non-Pro users see enabled voices first, then the disabled ones
            if (licenseType != VMLicenseType.Pro) {
                // partition keeps the original order within each group, so [A disabled, B enabled,
                // C disabled] becomes [B, A, C].
                val (enabledVoices, disabledVoices) = list.partition { it.attributes.enabled }
                enabledVoices + disabledVoices
            } else {
                list
            }
        }
    }

}
