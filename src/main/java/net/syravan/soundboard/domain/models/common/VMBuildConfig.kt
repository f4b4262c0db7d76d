/*
 * Exposes a fixed build type and environment, plus the app version read from the package manager.
 * Version values are looked up again on every read. Any lookup failure is logged and gives an
 * empty name or a code of -1.
 */
package net.syravan.soundboard.domain.models.common

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object VMBuildConfig : KoinComponent {
    private const val TAG = "VMBuildConfig"

    /**
     * Resolved lazily through Koin, so the container must be started before a version is read.
     */
    private val context: Context by inject()

    val BUILD_TYPE: VMBuildType = VMBuildType.RELEASE
    val ENVIRONMENT: VMEnvironment = VMEnvironment.Production

    val VERSION_NAME: String
        get() = getPackageInfo()?.versionName.orEmpty()

    val VERSION_CODE: Int
        get() =
            if (Build.VERSION.SDK_INT >= 28) getPackageInfo()?.longVersionCode?.toInt() ?: -1
            else getPackageInfo()?.versionCode ?: -1

    private fun getPackageInfo(): PackageInfo? = try {
        if (Build.VERSION.SDK_INT >= 33) {
            val flags = PackageManager.PackageInfoFlags.of(0)
            context.packageManager.getPackageInfo(context.packageName, flags)
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
    } catch (ex: Exception) {
        VMLog.d(TAG, "Cannot get package info -> Exception = $ex")
        null
    }
}
