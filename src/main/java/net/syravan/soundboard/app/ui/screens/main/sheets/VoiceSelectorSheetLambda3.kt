/*
 * Holds the arguments of voiceSelectorSheetGrid, including its modifier, and repeats that call
 * with them whenever Compose invokes it with a composer.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState

/**
 * Unlike the footer counterpart, it captures no dismissal callback, so the grid receives only the
 * voice selection callback.
 */
public class VoiceSelectorSheetLambda3(
    private val `$modifier`: Modifier,
    private val `$voices`: List<VMVoice>,
    private val `$state`: GridManagerState,
    private val `$contentPadding`: PaddingValues,
    private val `$userIsPro`: Boolean,
    private val `$showFooter`: Boolean,
    private val `$columnWidth`: Float,
    private val `$spacing`: Float,
    private val `$onVoiceSelection`: (VMVoice) -> Unit,
    private val `$changed`: Int,
    private val `$changed1`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Ignores its own changed argument and passes the stored $changed with its lowest bit set, along
   * with the unaltered $changed1.
   */
  public override fun invoke(composer: Composer, changed: Int) {
    voiceSelectorSheetGrid(
      modifier = `$modifier`,
      voices = `$voices`,
      state = `$state`,
      contentPadding = `$contentPadding`,
      userIsPro = `$userIsPro`,
      showFooter = `$showFooter`,
      columnWidth = `$columnWidth`,
      spacing = `$spacing`,
      onVoiceSelection = `$onVoiceSelection`,
      `$composer` = composer,
      `$changed` = `$changed` or 0b0001,
      `$changed1` = `$changed1`,
    )
  }
}
