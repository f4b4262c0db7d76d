package net.syravan.soundboard.domain.usecases.controlapi.dev

import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIParametersDatasource

import org.koin.core.annotation.Factory

/**
 * Use case to manage the property to check if the mock datasource is enabled, and the mock datasource parameters.
 *
 * @property datasource The [IVMControlAPIParametersDatasource] instance.
 */
@Factory
class VMControlAPIMockDatasourceStoredParametersUseCase(
    private val datasource: IVMControlAPIParametersDatasource
) {

    /**
     * Get or set the property to check if the mock datasource is enabled.
     */
    var isEnabled: Boolean
        get() = datasource.isMockDataSourceEnabled()
        set(value) = datasource.setMockDataSourceEnabled(value)

    /**
     * Get or set the mock datasource data.
     */
    var data: String
        get() = datasource.getMockDatasourceData()
        set(value) = datasource.setMockDatasourceData(value)
}
