/*
 * Checks connection parameters before they are used and throws a ConnectException subtype at the
 * first field that fails. Fields are checked in a fixed order: protocol, IP address, prefix
 * length, port, then path. If several fields are bad, only the first is reported.
 */
package net.syravan.soundboard.domain.usecases.controlapi.connection

import kotlin.text.isBlank

import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters

import org.koin.core.annotation.Factory

/**
 * Use case to validate [VMControlAPIConnectionParameters].
 *
 * Throws [VMControlAPIException.ConnectException] if invalid parameters are detected.
 */
@Factory
class VMControlAPIValidateConnectionParametersUseCase() {

    companion object {
        private const val TAG = "VMControlAPIValidateConnectionParametersUseCase"
    }

    /**
     * Validate [VMControlAPIConnectionParameters].
     *
     * Throws [VMControlAPIException.ConnectException] if invalid parameters are detected.
     *
     * @param params The [VMControlAPIConnectionParameters] to validate.
     */
    @Throws(VMControlAPIException.ConnectException::class)
    operator fun invoke(params: VMControlAPIConnectionParameters) {
        // isBlank also rejects strings made only of whitespace, such as "  ".
        if(params.protocol.isBlank()) {
            throw VMControlAPIException.ConnectException.InvalidProtocol()
        }
        if(params.interfaceAddress.ipAddress.isBlank()) {
            throw VMControlAPIException.ConnectException.InvalidIP()
        }
        // The range is inclusive, so 24 passes while -1 or 33 throws the same InvalidIP as a blank
        // address.
        if((params.interfaceAddress.networkPrefixLength !in 0..32)) {
            throw VMControlAPIException.ConnectException.InvalidIP()
        }
        // The range is inclusive: 0 and 65536 are rejected, while 1 and 65535 pass.
        if(params.port !in 1..65535) {
            throw VMControlAPIException.ConnectException.InvalidPort()
        }
        if(params.path.isBlank()) {
            throw VMControlAPIException.ConnectException.InvalidPath()
        }
    }
}
