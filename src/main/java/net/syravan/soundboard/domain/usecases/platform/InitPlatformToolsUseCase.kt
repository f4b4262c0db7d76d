package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

/**
 * Use case to initialize IPlatformTools.
 *
 * Actions:
 * - Calls IPlatformTools.initialize()
 *
 * Returns:
 * - Boolean indicating success of initialization
 */
@Factory
class InitPlatformToolsUseCase(
    private val platformTools: IPlatformTools
) {
    /**
     * Returns initialize()'s result unchanged; a false result is neither retried nor reported
     * here.
     */
    operator fun invoke(): Boolean = platformTools.initialize()
}
