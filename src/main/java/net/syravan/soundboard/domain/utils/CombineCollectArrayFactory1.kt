/*
 * Allocates an all-null array with one slot per flow in flows.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.Flow

class CombineCollectArrayFactory1(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    public override fun invoke(): Array<Any?> = arrayOfNulls<Any?>(flows.size)
}
