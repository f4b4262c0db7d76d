/*
 * Renders one onboarding sound cell in a lazy grid by looking up the sound at the given index and
 * passing it to SoundGridItem with the stored column width. It first records whether the index
 * changed, and it skips the whole cell when nothing relevant changed. Adding a sound calls the
 * view model's addSound. Long-click and move are do-nothing handlers kept in composer memory, so
 * each recomposition reuses the same objects.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.reflect.KFunction
import net.syravan.soundboard.app.ui.screens.main.items.SoundGridItem
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel

private class OnboardingSoundsGridItem(
    private val onboardingSounds: List<VMSound>,
    private val columnWidth: Float,
    private val viewModel: OnboardingScreenViewModel
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(
        `$this$items`: LazyGridItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        var `$dirty` = `$changed`
        // When the caller gives no verdict on the index in bits 16 and 32, the composer is asked:
        // an unchanged index sets 16 and a changed one sets 32.
        if ((`$changed` and 48) == 0) {
            `$dirty` =
                `$dirty` or (if ((`$composer`.changed(index))) 32 else 16)
        }
        // Skipping needs exactly bits 128 and 16 among the mask 145, and the composer must allow
        // it; for example, $changed of 128 with an unchanged index gives 144, so the cell keeps
        // its previous output.
        if ((`$dirty` and 145) == 144 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                515173967,
                `$dirty`,
                -1,
                "net.syravan.soundboard.app.ui.screens.onboarding.OnboardingSoundsGrid.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OnboardingScreen.kt:415)"
            )
        }
        // An index outside the list throws here instead of drawing an empty cell.
        val sound = onboardingSounds[index]

        // The add callback is remembered per view model instance
        `$composer`.startReplaceGroup(-791457917)
        val viewModelChanged = `$composer`.changedInstance(viewModel)
        var rememberedAdd = `$composer`.rememberedValue()
        if (viewModelChanged || rememberedAdd == Composer.Empty) {
            rememberedAdd = viewModel::addSound
            `$composer`.updateRememberedValue(rememberedAdd)
        }
        val onAddPressed = rememberedAdd as KFunction<*>
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-791456021)
        var rememberedLongClick = `$composer`.rememberedValue()
        // This is created only on first composition, since the lambda captures nothing that can
        // change.
        if (rememberedLongClick == Composer.Empty) {
            rememberedLongClick = { _: VMSound -> }
            `$composer`.updateRememberedValue(rememberedLongClick)
        }
        @Suppress("UNCHECKED_CAST")
        val onLongClickAddPressed = rememberedLongClick as (VMSound) -> Unit
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-791454677)
        var rememberedMove = `$composer`.rememberedValue()
        if (rememberedMove == Composer.Empty) {
            rememberedMove = { _: VMSound -> }
            `$composer`.updateRememberedValue(rememberedMove)
        }
        @Suppress("UNCHECKED_CAST")
        val onMovePressed = rememberedMove as (VMSound) -> Unit
        `$composer`.endReplaceGroup()

        @Suppress("UNCHECKED_CAST")
        SoundGridItem(
            null,
            sound,
            index,
            columnWidth,
            null,
            onAddPressed as (VMSound) -> Unit,
            onLongClickAddPressed,
            onMovePressed,
            null,
            `$composer`,
            (`$dirty` shl 3) and 896 or 14180352,
            257
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
