/*
 * Wraps a MainScreenViewModel receiver as a zero-argument callback, so a caller can hold it as ()
 * -> Unit and trigger the view model's bottom-sheet-collapsed handler.
 */
package net.syravan.soundboard.app.ui.screens.main

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class BottomSheetCollapsedReference36(receiver: Any) : FunctionReferenceImpl(
    0, receiver, MainScreenViewModel::class.java, "onBottomSheetCollapsed", "onBottomSheetCollapsed()V", 0
), Function0<Unit> {
    /**
     * The cast throws ClassCastException if the receiver is anything other than a
     * MainScreenViewModel.
     */
    override fun invoke() = (this.receiver as MainScreenViewModel).onBottomSheetCollapsed()
}
