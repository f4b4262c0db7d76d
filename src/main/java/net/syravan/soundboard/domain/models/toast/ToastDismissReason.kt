/*
 * Lists the three reasons that a toast's dismissHandler can be called with.
 */
package net.syravan.soundboard.domain.models.toast

enum class ToastDismissReason {
    UserInteraction,
    Timeout,
    Code,
}
