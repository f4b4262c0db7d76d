/*
 * Sets the repository's mock datasource flag to true only when the stored parameter is enabled and
 * the build environment has the dev menu, and to false in every other case.
 */
package net.syravan.soundboard.data.controlapi.repository

import net.syravan.soundboard.domain.models.common.VMBuildConfig

internal class MockDatasourceInitializer(
  private val repository: VMControlAPIRepository,
) {
  suspend fun run() {
    // Both checks must pass, so an enabled stored flag alone has no effect outside dev-menu
    // builds.
    if (
      repository.mockDatasourceStoredParametersUseCase.isEnabled &&
        VMBuildConfig.ENVIRONMENT.devMenuAvailable
    ) {
      repository.setUseMockDatasource(true)
    } else {
      repository.setUseMockDatasource(false)
    }
  }
}
