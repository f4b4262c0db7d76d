/*
 * Lists the two search sources, and geTitleKey maps each one to its localized title.
 */
package net.syravan.soundboard.presentation.soundboards.models.search

import net.syravan.lokalise.Lokalise

enum class MainSoundboardSearchSource {
    Voices,
    Sounds,
    ;

    fun geTitleKey() =
        when (this) {
            Voices -> Lokalise.searchSourceVoices
            Sounds -> Lokalise.searchSourceSounds
        }
}
