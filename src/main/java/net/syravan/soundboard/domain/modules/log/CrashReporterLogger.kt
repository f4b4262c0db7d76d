/*
 * Each of the four IVMLogger methods writes to the matching PlatformLogger level first, when
 * enabled, and then calls the same VMExceptionReporter.log.
 */
package net.syravan.soundboard.domain.modules.log

import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.framework.log.PlatformLogger

/**
 * Forwards every message to the crash reporter's log; also writes it to the platform log
 * when [loggingEnabled] is set.
 */
class CrashReporterLogger(private val loggingEnabled: Boolean) : IVMLogger {

    /**
     * Built even when loggingEnabled is false; in that case it is never called.
     */
    private val platformLogger = PlatformLogger()

    override fun d(tag: String, message: String) {
        if (loggingEnabled) platformLogger.d(tag, message)
        // The reporter call takes no level argument, so d, e, w and i messages look alike in its
        // log.
        VMExceptionReporter.log(tag, message)
    }

    override fun e(tag: String, message: String) {
        if (loggingEnabled) platformLogger.e(tag, message)
        VMExceptionReporter.log(tag, message)
    }

    override fun w(tag: String, message: String) {
        if (loggingEnabled) platformLogger.w(tag, message)
        VMExceptionReporter.log(tag, message)
    }

    override fun i(tag: String, message: String) {
        if (loggingEnabled) platformLogger.i(tag, message)
        VMExceptionReporter.log(tag, message)
    }
}
