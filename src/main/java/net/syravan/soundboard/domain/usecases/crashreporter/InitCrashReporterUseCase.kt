/*
 * Brings up the crash reporter: it initializes the injected ICrashReporter, tags it with the
 * lowercased build environment name and enables it. It then installs the reporter as the global
 * exception reporter and replaces the global logger with a CrashReporterLogger. The call returns
 * true on success or when setup has already run, and false if any step throws.
 */
package net.syravan.soundboard.domain.usecases.crashreporter

import kotlinx.atomicfu.atomic

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.crashreporter.ICrashReporter
import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.modules.log.CrashReporterLogger
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

/**
 * Use case for initializing the crash reporter module.
 */
@Factory
class InitCrashReporterUseCase(
    private val crashReporter: ICrashReporter
) {
    /**
     * Because the class is a Koin factory, this guard only covers repeated calls on the same
     * instance.
     */
    private var initialized = atomic(false)

    operator fun invoke(): Boolean {
        return try {
            // The flag is set before setup runs and cleared again if setup fails, so a later
            // call retries.
            if (initialized.getAndSet(true)) {
                VMLog.w(TAG, "initialize() -> Already initialized")
                return true
            }

            crashReporter.initialize()

            // The enum name is lowercased, so PRODUCTION becomes "production".
            val environment = VMBuildConfig.ENVIRONMENT.name.lowercase()
            crashReporter.environment = environment

            crashReporter.enabled = true

            VMExceptionReporter.setExceptionReporter(crashReporter)
            VMLog.setLogger(CrashReporterLogger(VMBuildConfig.ENVIRONMENT.loggingEnabled))
            true
        } catch (ex: Exception) {
            VMLog.e(TAG, "Exception = $ex")
            initialized.value = false
            false
        }
    }

    companion object {
        private const val TAG = "InitCrashReporterUseCase"
    }
}
