/*
 * Publishes the license type from a get-user-license response, then acts on it. Free asks for the
 * next voices roll update. Pro clears the next roll and its seconds and cancels the roll timer.
 * Any exception from that follow-up is logged and swallowed.
 */
package net.syravan.soundboard.data.controlapi.repository

import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUserLicense
import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType
import net.syravan.soundboard.data.controlapi.models.license.toVMControlAPILicenseType
import net.syravan.soundboard.domain.modules.log.VMLog

internal suspend fun VMControlAPIRepository.onGetUserLicenseJob(license: VMControlAPIDataResponseGetUserLicense) {
    // The license is published before the branch, so it still changes if the follow-up work below
    // throws.
    _licenseState.value = license.payload.licenseType.toVMControlAPILicenseType()

    try {
        when (license.payload.licenseType) {
            VMControlAPIDataLicenseType.Free -> {
                requestNextVoicesRollUpdate()
            }
            VMControlAPIDataLicenseType.Pro -> {
                _nextFreeVoicesRoll.value = null
                _nextFreeVoicesRollSeconds.value = null
                cancelFreeSecondsRollTimer()
            }
        }
    } catch (ex: Exception) {
        // The exception is not rethrown, so the caller carries on.
        VMLog.e("VMControlAPIRepository", "onGetUserLicenseMessage() -> exception = $ex")
    }
}
