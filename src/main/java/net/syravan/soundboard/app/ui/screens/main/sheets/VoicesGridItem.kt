package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import net.syravan.soundboard.app.ui.screens.main.items.VoiceGridItem
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.domain.models.voice.VMVoice

/**
 * One cell of the voice selector grid: the voice at index in voicesList. Throws if index is outside
 * voicesList, so the grid's item count must match the list size.
 */
@Composable
internal fun VoicesGridItem(
    voicesList: List<VMVoice>,
    gridManagerState: GridManagerState,
    userIsPro: Boolean,
    itemWidth: Dp,
    onVoiceSelection: (VMVoice) -> Unit,
    index: Int,
) {
    val voice: VMVoice = voicesList[index]
    // Matched by id. A null selectedVoice leaves every cell unselected.
    val isSelected: Boolean = gridManagerState.selectedVoice?.id == voice.id
    val isVoiceChangerEnabled: Boolean = gridManagerState.voiceChangerEnabled
    val isProLocked: Boolean = voice.attributes.requiresPro && userIsPro.not()
    // Unlike selection, loading relies on VMVoice equality rather than id.
    val isLoading: Boolean = gridManagerState.loadingVoices.contains(voice)
    VoiceGridItem(
        modifier = Modifier,
        voice = voice,
        itemWidth = itemWidth,
        isSelected = isSelected,
        isActive = isVoiceChangerEnabled,
        isLoading = isLoading,
        dimWhenDisabled = isProLocked,
        onTap = onVoiceSelection,
    )
}
