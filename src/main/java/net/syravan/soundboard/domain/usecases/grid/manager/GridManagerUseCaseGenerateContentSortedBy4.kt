/*
 * Sorts by VMVoice order in ascending order; both arguments are cast to VMVoice, so mixed element
 * types throw ClassCastException.
 */
package net.syravan.soundboard.domain.usecases.grid.manager

import java.util.Comparator
import kotlin.comparisons.compareValues
import net.syravan.soundboard.domain.models.voice.VMVoice

class GridManagerUseCaseGenerateContentSortedBy4<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = compareValues((a as VMVoice).order, (b as VMVoice).order)
}
