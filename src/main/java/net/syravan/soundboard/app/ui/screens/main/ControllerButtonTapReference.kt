/*
 * Binds a MainScreenViewModel receiver into a () -> Unit callback that forwards each call to the
 * view model's controller-button tap handler.
 */
package net.syravan.soundboard.app.ui.screens.main

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class ControllerButtonTapReference(receiver: Any) : FunctionReferenceImpl(
    0, receiver, MainScreenViewModel::class.java, "onControllerButtonTap", "onControllerButtonTap()V", 0
), Function0<Unit> {
    /**
     * The receiver is held as Any, so the cast fails at call time, not at construction, if it has
     * the wrong type.
     */
    override fun invoke() = (this.receiver as MainScreenViewModel).onControllerButtonTap()
}
