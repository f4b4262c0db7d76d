/*
 * Checks whether Control API connection parameters work by validating them, opening a temporary
 * websocket connection to their URI and closing it again. The three steps run in that order on the
 * injected websocketConnection, and each one catches and logs its own failure. The check passes
 * only when all three succeed.
 */
package net.syravan.soundboard.domain.usecases.controlapi.connection

import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.controlapi.connection.toUriString
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketConnection

import org.koin.core.annotation.Factory

@Factory
class VMControlAPICheckConnectionUseCase(
    private val websocketConnection: IVMWebsocketConnection,
    private val validateConnectionParametersUseCase: VMControlAPIValidateConnectionParametersUseCase
) {

    companion object {
        private const val TAG = "VMControlAPICheckConnectionUseCase"
    }

    suspend fun invoke(params: VMControlAPIConnectionParameters): Boolean {
        // A validation failure is recorded rather than returned early, so connect and close still
        // run when the parameters are invalid.
        val validateReport = try {
            validateConnectionParametersUseCase.invoke(params)
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "validate -> params = $params, exception = $e")
            false
        }

        // Create a temporary connection
        val connectReport = try {
            val uriString = params.toUriString()
            websocketConnection.connect(uriString)
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "connect -> params = $params, exception = $e")
            false
        }


        // Destroy the temporary connection
        val disconnectReport = try {
            // Close is attempted even when connect threw.
            websocketConnection.close()
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "close -> params = $params, exception = $e")
            false
        }

        // For example, valid parameters, a connect that throws and a close that succeeds give true
        // && false && true, which is false.
        return validateReport && connectReport && disconnectReport
    }
}
