/*
 * Builds the version label shown in settings from the build config's environment, version name and
 * version code.
 */
package net.syravan.soundboard.domain.usecases.settings

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMEnvironment

import org.koin.core.annotation.Factory

@Factory
class GetVersionCodeStringUseCase {
    operator fun invoke(): String {
        // Production gives an empty prefix, so the result still starts with the separating space,
        // e.g. " 2.1.0 (57)".
        val environment =
            if (VMBuildConfig.ENVIRONMENT == VMEnvironment.Production) {
                ""
            } else {
                VMBuildConfig.ENVIRONMENT.name
            }

        return "$environment ${VMBuildConfig.VERSION_NAME} (${VMBuildConfig.VERSION_CODE})"
    }
}
