/*
 * Opens the environment's webLoginUrl through ExternalWebOpenUseCase on Android and through
 * NavigateToWebViewUseCase on iOS, and returns the chosen opener's result.
 */
package net.syravan.soundboard.domain.usecases.syravan

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.web.ExternalWebOpenUseCase
import net.syravan.soundboard.domain.usecases.web.NavigateToWebViewUseCase

import org.koin.core.annotation.Factory

@Factory
class OpenLoginWebUseCase(
    private val externalWebOpenUseCase: ExternalWebOpenUseCase,
    private val navigateToWebViewUseCase: NavigateToWebViewUseCase
) {
    suspend operator fun invoke(): Boolean {

        // Stays false on any platform that is neither Android nor iOS.
        var result = false

        if(Platform.isAndroid) {
            result = externalWebOpenUseCase(VMBuildConfig.ENVIRONMENT.webLoginUrl)
        } else if(Platform.isIOS) {
            result = navigateToWebViewUseCase(VMBuildConfig.ENVIRONMENT.webLoginUrl, null, true, true, false)
        }

        return result
    }
}
