/*
 * Declares opening a keyboard in a given mode, with the action callback receiving a nullable
 * string.
 */
package net.syravan.soundboard.domain.modules

interface IKeyboardManager {
    fun showKeyboard(mode: KeyboardOpenMode, action: (String?) -> Unit)
}
