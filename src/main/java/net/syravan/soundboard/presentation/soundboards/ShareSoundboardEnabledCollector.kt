/*
 * Copies a nullable Boolean flow into the view model's share-soundboard flag.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector

internal class ShareSoundboardEnabledCollector(
    private val viewModel: MainScreenViewModel,
) : FlowCollector<Boolean?> {

    override suspend fun emit(enabled: Boolean?) {
        // A null emission is stored as false.
        viewModel._isShareSoundboardEnabled.value = enabled ?: false
    }
}
