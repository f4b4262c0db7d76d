/*
 * Gives a range's span as end minus start, e.g. 2s..5s gives 3s.
 */
package net.syravan.soundboard.domain.utils

import kotlin.time.Duration

fun ClosedRange<Duration>.length(): Duration = endInclusive - start
