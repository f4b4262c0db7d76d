/*
 * Lists the four kinds of toast, and ToastConfig uses Default unless told otherwise.
 */
package net.syravan.soundboard.domain.models.toast

enum class ToastType {
    Default,
    Success,
    Warning,
    Error,
}
