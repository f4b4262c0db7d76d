/*
 * Koin factory that clears WebView caches through the platform tools; invoke is not an operator,
 * so call it by name.
 */
package net.syravan.soundboard.domain.usecases.web

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

@Factory
class DeleteWebViewCachesUseCase(
    private val platformTools: IPlatformTools,
) {

    fun invoke() = platformTools.deleteWebViewCaches()

}
