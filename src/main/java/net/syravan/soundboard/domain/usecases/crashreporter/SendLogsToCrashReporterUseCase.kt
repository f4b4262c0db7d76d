/*
 * Sends a report with the fixed message "Sending logs" through the global VMExceptionReporter. It
 * returns true if that call returns normally, and false, after logging, if it throws.
 */
package net.syravan.soundboard.domain.usecases.crashreporter

import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

/**
 * Use case for sending the logs to the crash reporter.
 */
@Factory
class SendLogsToCrashReporterUseCase {
    operator fun invoke(): Boolean {
        return try {
            VMExceptionReporter.reportException("Sending logs")
            true
        } catch (ex: Exception) {
            VMLog.e("SendLogsToCrashReporterUseCase", "Exception = $ex")
            false
        }
    }
}
