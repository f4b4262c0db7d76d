package net.syravan.soundboard.data.controlapi.repository

import net.syravan.soundboard.domain.modules.log.VMLog

suspend fun VMControlAPIRepository.onGetAllSoundboardMessage() {
    // Failures are only logged; callers never see this exception.
    try {
        dataSource.getSoundboardsAsync()
    } catch (ex: Exception) {
        VMLog.e("VMControlAPIRepository", "onGetAllSoundboardMessage() -> exception = $ex")
    }
}
