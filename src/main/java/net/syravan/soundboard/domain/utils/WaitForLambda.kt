/*
 * Wraps a plain predicate as a suspend function that returns whether a value meets it.
 */
package net.syravan.soundboard.domain.utils

internal class WaitForLambda<T : Any>(
    private val block: (T) -> Boolean,
) : suspend (T) -> Boolean {
    override suspend fun invoke(p1: T): Boolean {
        return block(p1)
    }
}
