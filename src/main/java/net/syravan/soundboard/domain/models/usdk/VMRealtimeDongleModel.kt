package net.syravan.soundboard.domain.models.usdk

import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeSession
import net.syravan.soundboard.domain.modules.log.VMLog

sealed class VMRealtimeDongleModel {

    /**
     * Check if the provided session belongs to this dongle model
     *
     * @param session the realtime session to inspect
     * @return true if the session matches this model, false otherwise
     */
    abstract fun fromSession(session: VMRealtimeSession): Boolean

    /**
     * V1 is never detected from a session
     */
    data object VMKeyV1 : VMRealtimeDongleModel() {
        override fun fromSession(session: VMRealtimeSession): Boolean {
            return false
        }
    }

    /**
     * V2 is detected by the version in its output device name
     */
    data object VMKeyV2 : VMRealtimeDongleModel() {
        /**
         * Matches "VMK", whitespace and a dotted number; "VMK 2.1" captures "2.1".
         */
        private val NAME_REGEX = "VMK\\s(\\d+\\.\\d+)".toRegex()
        /**
         * Single-value range: only a parsed 2.1 counts as supported.
         */
        private val VERSIONS_SUPPORTED = 2.1..2.1

        override fun fromSession(session: VMRealtimeSession): Boolean {
            // Failures reading the route or device name are logged and count as no match.
            try {
                val device = session.route.outputDevice
                val match = NAME_REGEX.find(device.name) ?: return false

                val version = match.groupValues[1].toDoubleOrNull()
                return version != null && version in VERSIONS_SUPPORTED
            } catch (e: Exception) {
                VMLog.e("VMKeyV2", "Error parsing session: ${e.message}")
                return false
            }
        }
    }


    companion object {
        fun fromSession(session: VMRealtimeSession): VMRealtimeDongleModel? {
            return when {
                // V1 never matches, so a session without a supported V2 name yields null.
                VMKeyV2.fromSession(session) -> VMKeyV2
                VMKeyV1.fromSession(session) -> VMKeyV1
                else -> null
            }
        }
    }
}
