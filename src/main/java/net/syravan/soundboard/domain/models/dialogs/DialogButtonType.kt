/*
 * Lists the three button types a DialogButton can carry.
 */
package net.syravan.soundboard.domain.models.dialogs

enum class DialogButtonType {
    Default,
    Cancel,
    Destructive,
}
