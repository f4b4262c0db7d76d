/*
 * Picks one search-field placeholder at random from a fixed set of Lokalise entries.
 */
package net.syravan.soundboard.domain.usecases.mainsoundboard

import net.syravan.lokalise.Lokalise

import org.koin.core.annotation.Factory

@Factory
class GetRandomSearchPlaceholderUseCase {
    /**
     * The Lokalise entries are read when the instance is built, and the list is not rebuilt
     * afterwards. Because the class is a Koin factory, each injected instance builds its own list.
     */
    private val placeholdersList = listOf(
        Lokalise.searchPlaceholderSearchForSound,
        Lokalise.searchPlaceholderSearchForFarts,
        Lokalise.searchPlaceholderSearchForLethalCompany,
        Lokalise.searchPlaceholderSearchForLaughs,
        Lokalise.searchPlaceholderMeowMeow,
        Lokalise.searchPlaceholderSearchForMemes,
        Lokalise.searchPlaceholderSearchForCelebrities,
        Lokalise.searchPlaceholderRoaaaar,
        Lokalise.searchPlaceholderSearchForRoblox,
        Lokalise.searchPlaceholderSearchForMusic,
        Lokalise.searchPlaceholderSearchForSoundEffects,
        Lokalise.searchPlaceholderSearchForSillyNoises,
        Lokalise.searchPlaceholderSearchForAbsurdSounds,
        Lokalise.searchPlaceholderSearchForBizarreEffects,
        Lokalise.searchPlaceholderSearchForComicalVoices,
        Lokalise.searchPlaceholderSearchForWackyNoises,
        Lokalise.searchPlaceholderSearchForHilariousClips,
        Lokalise.searchPlaceholderSearchForGoofySounds,
        Lokalise.searchPlaceholderSearchForRidiculousEffects
    )
    /**
     * Each call picks uniformly from the 19 entries. The list is never empty, so random() does not
     * throw.
     */
    operator fun invoke() = placeholdersList.random()


}
