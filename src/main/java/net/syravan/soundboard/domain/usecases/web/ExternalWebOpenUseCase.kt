/*
 * Koin factory that hands a URL to the web opener and returns its Boolean result.
 */
package net.syravan.soundboard.domain.usecases.web

import net.syravan.soundboard.domain.modules.web.IWebOpener

import org.koin.core.annotation.Factory

@Factory
class ExternalWebOpenUseCase(
    private val webOpenerManager: IWebOpener
) {

    operator fun invoke(url: String): Boolean = webOpenerManager.openWeb(url)
}
