/*
 * Treats a URL as a login deeplink when it begins with the build environment's deeplink scheme
 * followed by ://login.
 */
package net.syravan.soundboard.domain.usecases.syravan

import net.syravan.soundboard.domain.models.common.VMBuildConfig

import org.koin.core.annotation.Factory

@Factory
class IsLoginDeeplinkUseCase {
    companion object {
        private const val TAG = "IsLoginDeeplinkUseCase"
    }

    operator fun invoke(url: String): Boolean {
        return url.startsWith("${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://login")
    }
}
