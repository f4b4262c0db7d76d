/*
 * Binds a MainScreenViewModel receiver into a () -> Unit callback that forwards each call to the
 * view model's download-controller-button tap handler.
 */
package net.syravan.soundboard.app.ui.screens.main

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class DownloadControllerButtonTapReference(receiver: Any) : FunctionReferenceImpl(
    0, receiver, MainScreenViewModel::class.java, "onDownloadControllerButtonTap", "onDownloadControllerButtonTap()V",
    0
), Function0<Unit> {
    /**
     * The receiver is held as Any, so a wrong receiver type surfaces as a ClassCastException only
     * when the callback runs.
     */
    override fun invoke() = (this.receiver as MainScreenViewModel).onDownloadControllerButtonTap()
}
