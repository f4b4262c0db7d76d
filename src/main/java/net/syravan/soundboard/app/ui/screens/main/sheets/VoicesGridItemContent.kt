/*
 * Renders one cell of a lazy voice grid. From the cell index it looks up the voice, works out the
 * selected, loading and pro-locked flags from the grid state and the pro flag, and hands them to
 * VoiceGridItem. The cell is skipped when the index is reported unchanged and the composer allows
 * skipping.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.screens.main.items.VoiceGridItem
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState

/**
 * The captured list and state are read again on each invocation, so the cell shows whatever they
 * hold at that moment.
 */
internal class VoicesGridItemContent(
    private val voicesList: List<VMVoice>,
    private val gridManagerState: GridManagerState,
    private val userIsPro: Boolean,
    private val columnWidth: Float,
    private val onVoiceSelection: (voice: VMVoice) -> Unit,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
  public override fun invoke(
    item: LazyGridItemScope,
    index: Int,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    var `$dirty` = `$changed`
    // Example: if no index bits are passed in and composer.changed(index) returns false, $dirty
    // becomes 0b0001_0000. The check below then also needs bit 7 from the caller before it can
    // skip.
    if ((`$changed` and 0b0011_0000) == 0) `$dirty` = `$dirty` or (if (`$composer`.changed(index)) 0b0010_0000 else 0b0001_0000)

    if ((`$dirty` and 0b1001_0001) != 0b1001_0000 || !`$composer`.skipping) {
      if (isTraceInProgress()) traceEventStart(478776658, `$dirty`, -1, "net.syravan.soundboard.app.ui.screens.main.sheets.VoicesGrid.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (VoiceSelectorSheet.kt:234)")

      // Throws if index is outside voicesList, so the grid's item count must match this list.
      val voice: VMVoice = voicesList.get(index)
      val isSelected: Boolean = gridManagerState.selectedVoice?.id == voice.id
      val isVoiceChangerEnabled: Boolean = gridManagerState.voiceChangerEnabled
      val isProLocked: Boolean = voice.attributes.requiresPro && userIsPro.not()
      // Matches by VMVoice equality, unlike the id comparison used for selection.
      val isLoading: Boolean = gridManagerState.loadingVoices.contains(voice)
      // Remembered once so every recomposition hands the item the same no-op callback.
      `$composer`.startReplaceGroup(2066152083)
      var onUnlockPro: Any? = `$composer`.rememberedValue()
      if (onUnlockPro === Composer.Empty) {
        onUnlockPro = { _: VMVoice -> }
        `$composer`.updateRememberedValue(onUnlockPro)
      }
      `$composer`.endReplaceGroup()
      VoiceGridItem(
        modifier = Modifier,
        voice = voice,
        isSelected = isSelected,
        isVoiceChangerEnabled = isVoiceChangerEnabled,
        isLoading = isLoading,
        isProLocked = isProLocked,
        onUnlockPro = onUnlockPro as (VMVoice) -> Unit,
        columnWidth = columnWidth,
        onVoiceSelection = onVoiceSelection,
        `$composer` = `$composer`,
        `$changed` = 100666374,
        `$changed1` = 6,
        `$default` = 2048,
      )
      if (isTraceInProgress()) traceEventEnd()
    } else {
      // Leaves the cell's previous output in place.
      `$composer`.skipToGroupEnd()
    }
  }
}
