/*
 * Prepares the analytics dispatcher for use. It turns sending on and ties verbose output to the
 * environment's logging flag. It then registers fixed properties that describe the app, device and
 * environment. Finally it starts AnalyticsManagerUseCase's attribute and session syncing, and it
 * always returns true.
 */
package net.syravan.soundboard.domain.usecases.analytics

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.IAnalyticsEventDispatcher
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.initialization.IsFirstLaunchUseCase
import org.koin.core.annotation.Factory

@Factory
class SetupAnalyticsEventDispatcherUseCase(
    private val dispatcher: IAnalyticsEventDispatcher,
    private val platformTools: IPlatformTools,
    private val isFirstLaunchUseCase: IsFirstLaunchUseCase,
    private val analyticsManagerUseCase: AnalyticsManagerUseCase,
) {
    companion object {
        private const val TAG = "SetupAnalyticsEventDispatcherUseCase"
    }

    operator fun invoke(): Boolean {
        dispatcher.sendingEnabled = true
        dispatcher.verbose = VMBuildConfig.ENVIRONMENT.loggingEnabled

        val isFirstLaunch = isFirstLaunchUseCase()

        val environmentName = VMBuildConfig.ENVIRONMENT.name.lowercase()

        dispatcher.addFixedProperties(
            buildMap {
                // Combines the version name and code, so name 2.1 with code 45 gives "2.1 (45)".
                put(
                    "app_version",
                    "${VMBuildConfig.VERSION_NAME} (${VMBuildConfig.VERSION_CODE})",
                )
                put("syravan_system", "vm-mobile")
                // Any platform other than Android is reported as ios.
                put("operating_system", if (Platform.isAndroid) "android" else "ios")
                put("cpu_architecture", platformTools.CPUArch)
                put("device", platformTools.deviceModel)
                put("device_id", platformTools.deviceID)
                put("environment", environmentName)
                // Stored as the text true or false.
                put("first_launch", isFirstLaunch.toString())
            },
        )

        // Runs after the fixed properties are added. Each invoke calls initialize again on the
        // same singleton instance.
        analyticsManagerUseCase.initialize()

        return true
    }
}
