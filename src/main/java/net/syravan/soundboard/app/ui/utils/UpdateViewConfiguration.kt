/*
 * Wraps content so that gestures inside it read a ViewConfiguration whose timeouts and touch slop
 * can be overridden one at a time. Any null argument falls back to the configuration already
 * provided by the enclosing composition.
 */
package net.syravan.soundboard.app.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration

/**
 * Updates one or more properties of the given [ViewConfiguration] instance and provides
 * a new [ViewConfiguration] via a [CompositionLocalProvider] for it.
 */
@Composable
fun UpdateViewConfiguration(
    longPressTimeoutMillis: Long? = null,
    doubleTapTimeoutMillis: Long? = null,
    doubleTapMinTimeMillis: Long? = null,
    touchSlop: Float? = null,
    content: @Composable () -> Unit
) {
    // Built from the current value on every recomposition, so nested calls stack: inner overrides
    // win, and unset fields inherit from the outer configuration.
    val provider = LocalViewConfiguration provides updateViewConfiguration(
        LocalViewConfiguration.current,
        longPressTimeoutMillis,
        doubleTapTimeoutMillis,
        doubleTapMinTimeMillis,
        touchSlop
    )

    CompositionLocalProvider(
        provider
    ) {
        content()
    }
}

private fun updateViewConfiguration(
    viewConfiguration: ViewConfiguration,
    longPressTimeoutMillis: Long?,
    doubleTapTimeoutMillis: Long?,
    doubleTapMinTimeMillis: Long?,
    touchSlop: Float?
) = object : ViewConfiguration {
    // Getters re-evaluate on each read, e.g. longPressTimeoutMillis = 1000 returns 1000, while
    // null returns the wrapped configuration's value.
    override val longPressTimeoutMillis: Long
        get() = longPressTimeoutMillis ?: viewConfiguration.longPressTimeoutMillis

    override val doubleTapTimeoutMillis: Long
        get() = doubleTapTimeoutMillis ?: viewConfiguration.doubleTapTimeoutMillis

    override val doubleTapMinTimeMillis: Long
        get() = doubleTapMinTimeMillis ?: viewConfiguration.doubleTapMinTimeMillis

    override val touchSlop: Float
        get() = touchSlop ?: viewConfiguration.touchSlop
}
