/*
 * Builds a new snapshot of user and device attributes for feature flags, reading session, grid
 * manager, platform and install data at the moment of each call. FeatureFlagsManagerUseCase
 * compares successive snapshots to decide when to refresh flags, so each call has to reflect
 * current state.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.initialization.FirstExecutionDateUseCase
import net.syravan.soundboard.domain.usecases.initialization.NumberOfSessionsUseCase

import org.koin.core.annotation.Factory

@Factory
class GetFeatureFlagUserAttributesUseCase(
    private val sessionRepository: ISessionRepository,
    private val platformTools: IPlatformTools,
    private val firstExecutionDateUseCase: FirstExecutionDateUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val numberOfSessionsUseCase: NumberOfSessionsUseCase,
) {

    /**
     * The map always holds all thirteen keys. With no session, user_id and user_creation_date are
     * null, and user_is_logged_in and user_is_pro are false. user_is_pro is true only for the Pro
     * license, and app_connected_to_desktop is true only when the grid mode is CONTROLLER.
     */
    operator fun invoke(): Map<String, Any?> {
        return mapOf(
            ATTR_APP_ID_KEY to VMBuildConfig.ENVIRONMENT.applicationId,
            ATTR_USER_ID_KEY to sessionRepository.session.value?.user?.userId,
            ATTR_USER_IS_LOGGED_IN_KEY to (sessionRepository.session.value != null),
            ATTR_USER_IS_PRO_KEY to (sessionRepository.session.value?.user?.license == VMLicenseType.Pro),
            ATTR_CONNECTED_TO_DESKTOP_KEY to (gridManagerUseCase.state.value.mode == GridManagerMode.CONTROLLER),
            ATTR_LANGUAGE_KEY to platformTools.currentLocale,
            ATTR_OS_KEY to if (Platform.isAndroid) ATTR_PLATFORM_ANDROID_VALUE else ATTR_PLATFORM_IOS_VALUE,
            ATTR_OS_VERSION_KEY to platformTools.OSVersion,
            ATTR_CPU_ARCHITECTURE_KEY to platformTools.CPUArch,
            ATTR_INSTALLATION_DATE_KEY to firstExecutionDateUseCase(),
            ATTR_APP_VERSION_KEY to VMBuildConfig.VERSION_NAME,
            ATTR_USER_CREATION_DATE_KEY to sessionRepository.session.value?.user?.createdAt,
            ATTR_NUMBER_OF_SESSIONS_KEY to numberOfSessionsUseCase(),
        )
    }

    /**
     * These key strings are the attribute names passed to refreshValues, so renaming one changes
     * what the repository receives.
     */
    companion object {
        private const val TAG = "GetRemoteConfigUserAttributesUseCase"
        const val ATTR_APP_ID_KEY = "app_id"
        const val ATTR_USER_ID_KEY = "user_id"
        const val ATTR_USER_IS_LOGGED_IN_KEY = "user_is_logged_in"
        const val ATTR_USER_IS_PRO_KEY = "user_is_pro"
        const val ATTR_CONNECTED_TO_DESKTOP_KEY = "app_connected_to_desktop"
        const val ATTR_LANGUAGE_KEY = "language"
        const val ATTR_OS_KEY = "os"
        /**
         * Any platform where Platform.isAndroid is false reports ios as its os attribute.
         */
        const val ATTR_PLATFORM_ANDROID_VALUE = "android"
        const val ATTR_PLATFORM_IOS_VALUE = "ios"
        const val ATTR_OS_VERSION_KEY = "os_version"
        const val ATTR_CPU_ARCHITECTURE_KEY = "cpu_architecture"
        const val ATTR_INSTALLATION_DATE_KEY = "installation_date"
        const val ATTR_APP_VERSION_KEY = "app_version"
        const val ATTR_USER_CREATION_DATE_KEY = "user_creation_date"
        const val ATTR_NUMBER_OF_SESSIONS_KEY = "number_of_sessions"
    }

}
