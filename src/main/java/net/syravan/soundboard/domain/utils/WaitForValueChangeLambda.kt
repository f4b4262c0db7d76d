/*
 * A suspend predicate that is true once a value differs from initialValue by equals.
 */
package net.syravan.soundboard.domain.utils

internal class WaitForValueChangeLambda<T : Any>(
    private val initialValue: T,
) : suspend (T) -> Boolean {
    override suspend fun invoke(p1: T): Boolean {
        return p1 != initialValue
    }
}
