/*
 * Gives callers one place to store, read and clear the saved control-API connection parameters.
 * Each method hands straight off to a single datasource call, with no caching or checks here.
 */
package net.syravan.soundboard.domain.usecases.controlapi.parameters

import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIParametersDatasource
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIStoredParametersUseCase(private val datasource: IVMControlAPIParametersDatasource) {

    companion object {
        private const val TAG = "VMControlAPIStoredParametersUseCase"
    }

    fun set(params: VMControlAPIConnectionParameters) {
        datasource.storeParameters(params)
    }

    /**
     * The nullable result comes back unchanged, so callers must handle the case where no
     * parameters are stored.
     */
    fun get(): VMControlAPIConnectionParameters? {
        return datasource.getParameters()
    }

    fun clear() {
        datasource.clearParameters()
    }

}
