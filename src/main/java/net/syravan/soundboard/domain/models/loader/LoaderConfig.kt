/*
 * Describes a loader: title, optional message, button and dismiss callbacks, and a progress style
 * that defaults to none.
 */
package net.syravan.soundboard.domain.models.loader

data class LoaderConfig(
    val title: String,
    val message: String? = null,
    val buttonText: String? = null,
    val buttonTapHandler: (() -> Unit)? = null,
    val dismissHandler: (() -> Unit)? = null,
    val progress: LoaderProgress = LoaderProgress.None,
)
