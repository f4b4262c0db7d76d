/*
 * Ranks voices on one flag: ids "clean" and "nofx" count as false, every other id as true, and
 * compareValues puts false first.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlin.comparisons.compareValues
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice

// Sorts the "clean" and "nofx" voices before all other voices.
class VoiceOrderComparator : Comparator<VMControlAPIDataVoice> {

    override fun compare(first: VMControlAPIDataVoice, second: VMControlAPIDataVoice): Int {
        val firstIsRegular = first.id != "clean" && first.id != "nofx"
        val secondIsRegular = second.id != "clean" && second.id != "nofx"

        // Ties return 0, so a stable sort such as sortedWith keeps input order inside each of the
        // two groups.
        return compareValues(firstIsRegular, secondIsRegular)
    }
}
