/*
 * Pairs a button's label with its type, which defaults to Default.
 */
package net.syravan.soundboard.domain.models.dialogs

data class DialogButton(val type: DialogButtonType = DialogButtonType.Default, val text: String)
