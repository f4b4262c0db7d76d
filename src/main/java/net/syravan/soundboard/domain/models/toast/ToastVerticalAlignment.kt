/*
 * Sets where a toast sits vertically, and ToastConfig defaults to Top.
 */
package net.syravan.soundboard.domain.models.toast

enum class ToastVerticalAlignment {
    Top,
    Center,
    Bottom,
}
