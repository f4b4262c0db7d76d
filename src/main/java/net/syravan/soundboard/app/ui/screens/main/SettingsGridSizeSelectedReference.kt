/*
 * Binds a MainScreenViewModel receiver into a () -> Unit callback that forwards each call to the
 * view model's settings grid-size selection handler.
 */
package net.syravan.soundboard.app.ui.screens.main

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class SettingsGridSizeSelectedReference(receiver: Any) : FunctionReferenceImpl(
    0, receiver, MainScreenViewModel::class.java, "onSettingsGridSizeSelected", "onSettingsGridSizeSelected()V", 0
), Function0<Unit> {
    /**
     * The cast fails with ClassCastException at call time if the receiver has another type.
     */
    override fun invoke() = (this.receiver as MainScreenViewModel).onSettingsGridSizeSelected()
}
