/*
 * Chains one of two modifier builders, chosen by a condition, and returns the receiver unchanged
 * when that builder is null.
 */
package net.syravan.soundboard.app.ui.extensions

import androidx.compose.ui.Modifier

fun Modifier.conditional(
    condition: Boolean,
    trueModifier: (Modifier.() -> Modifier)? = {
        Modifier
    },
    falseModifier: (Modifier.() -> Modifier)? = {
        Modifier
    }
): Modifier {
    return if (condition) {
        // The builder runs on a fresh Modifier, not the receiver, and its result is appended with
        // then.
        then(trueModifier?.let { it(Modifier) } ?: return this)
    } else {
        then(falseModifier?.let { it(Modifier) } ?: return this)
    }
}
