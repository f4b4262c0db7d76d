package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.log.VMLog

@Suppress("TooGenericExceptionCaught")
internal suspend fun MainScreenViewModel.onEditSoundboardOkButtonTap(soundboard: VMSoundboard, newName: String) {
    try {
        val success = updateCustomSoundboardUseCase(
            soundboard.id, newName
        )
        if (success) {
            refreshData()
            hideAllBottomSheets()
        }
    } catch(e: HttpApiException.SyravanAPIException.FreeUserLimitException) {
        dialogs.showFreeUserLimitDialog()
    } catch(e: Exception) {
        VMLog.e("MainScreenViewModel", "Error creating soundboard -> $e")
    } finally {
        // Runs on every path, including a false result and any exception, so the loader never
        // stays visible.
        hideLoaderUseCase()
    }
}
