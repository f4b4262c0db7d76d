/*
 * Bundles the settings for showing one toast, where text is the only field without a default.
 */
package net.syravan.soundboard.domain.models.toast

/**
 * By default, tapHandler is a lambda that returns true, while offset and dismissHandler stay null.
 */
data class ToastConfig(
    val type: ToastType = ToastType.Default,
    val text: String,
    val duration: ToastDuration = ToastDuration.Short,
    val verticalAlignment: ToastVerticalAlignment = ToastVerticalAlignment.Top,
    val offset: ToastOffset? = null,
    val tapHandler: (() -> Boolean)? = { true },
    val dismissHandler: ((ToastDismissReason) -> Unit)? = null,
)
