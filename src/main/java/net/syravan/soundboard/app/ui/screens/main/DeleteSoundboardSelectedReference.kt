/*
 * Binds a MainScreenViewModel receiver into a (VMSoundboard) -> Unit callback, so a caller can
 * pass the chosen soundboard to the view model's delete handler.
 */
package net.syravan.soundboard.app.ui.screens.main

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class DeleteSoundboardSelectedReference(receiver: Any) : FunctionReferenceImpl(
    1, receiver, MainScreenViewModel::class.java, "onDeleteSoundboardSelected",
    "onDeleteSoundboardSelected(Lnet/syravan/soundboard/domain/models/sounds/VMSoundboard;)V", 0
), Function1<VMSoundboard, Unit> {
    /**
     * The soundboard goes on to the view model unchanged; the cast throws ClassCastException if
     * the receiver is not a MainScreenViewModel.
     */
    override fun invoke(p0: VMSoundboard) {
        (this.receiver as MainScreenViewModel).onDeleteSoundboardSelected(p0)
    }
}
