/*
 * A suspend predicate that is true when a value equals the target by equals.
 */
package net.syravan.soundboard.domain.utils

internal class WaitForValueLambda<T : Any>(
    private val value: T,
) : suspend (T) -> Boolean {
    override suspend fun invoke(p1: T): Boolean {
        return p1 == value
    }
}
