/*
 * Stores, reads and clears control API connection parameters, and switches and feeds a mock data
 * source with JSON text.
 */
package net.syravan.soundboard.domain.modules.controlapi

import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters

interface IVMControlAPIParametersDatasource
{
    // The result is nullable, so callers must handle having no stored parameters.
    fun getParameters(): VMControlAPIConnectionParameters?
    fun storeParameters(parameters: VMControlAPIConnectionParameters)
    fun clearParameters()
    fun isMockDataSourceEnabled(): Boolean
    fun setMockDataSourceEnabled(enabled: Boolean)
    fun getMockDatasourceData(): String
    fun setMockDatasourceData(jsonData: String)
}
