/*
 * Closed set of loader progress styles; only Bar carries a value, a Float.
 */
package net.syravan.soundboard.domain.models.loader

sealed class LoaderProgress {
    object None : LoaderProgress()
    object Indeterminate : LoaderProgress()
    class Bar(val value: Float) : LoaderProgress()
    object Gif : LoaderProgress()
}
