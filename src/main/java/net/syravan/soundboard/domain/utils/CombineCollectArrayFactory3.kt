/*
 * Produces an all-null array whose length equals the number of flows.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.Flow

class CombineCollectArrayFactory3(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    public override fun invoke(): Array<Any?> = arrayOfNulls<Any?>(flows.size)
}
