/*
 * Captures every argument of voiceSelectorSheetFooter so that Compose can call the footer again
 * later with the same values and a fresh composer.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState

/**
 * Each call reuses the values captured at construction, so new footer arguments need a new
 * instance.
 */
public class VoiceSelectorSheetLambda0(
    private val `$state`: GridManagerState,
    private val `$voices`: List<VMVoice>,
    private val `$userIsPro`: Boolean,
    private val `$showFooter`: Boolean,
    private val `$onVoiceSelection`: (VMVoice) -> Unit,
    private val `$contentPadding`: PaddingValues,
    private val `$columnWidth`: Float,
    private val `$spacing`: Float,
    private val `$onDismiss`: () -> Unit,
    private val `$changed`: Int,
    private val `$changed1`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * The changed argument passed in is ignored. The stored $changed flags are passed on with their
   * lowest bit set, and $changed1 is passed on unaltered.
   */
  public override fun invoke(composer: Composer, changed: Int) {
    voiceSelectorSheetFooter(
      state = `$state`,
      voices = `$voices`,
      userIsPro = `$userIsPro`,
      showFooter = `$showFooter`,
      onVoiceSelection = `$onVoiceSelection`,
      contentPadding = `$contentPadding`,
      columnWidth = `$columnWidth`,
      spacing = `$spacing`,
      onDismiss = `$onDismiss`,
      `$composer` = composer,
      `$changed` = `$changed` or 0b0001,
      `$changed1` = `$changed1`,
    )
  }
}
