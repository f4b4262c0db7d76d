package net.syravan.soundboard.domain.usecases.navigation

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

/**
 * Use case to handle a URL request
 * Delegates to the platform-specific implementation through IPlatformTools
 */
@Factory
class HandleUrlUseCase(
    private val platformTools: IPlatformTools
) {
    /**
     * The URL is passed as is, with no parsing or validation here; the platform decides the
     * result.
     */
    suspend operator fun invoke(url: String): Boolean {
        return  platformTools.handleUrl(url)
    }
}
