package net.syravan.soundboard.domain.modules.log

import net.syravan.soundboard.framework.log.PlatformLogger

/**
 * App-wide logging entry point. Writes to the platform log until another logger is set.
 */
object VMLog {

    @Volatile
    private var logger: IVMLogger = PlatformLogger()

    fun setLogger(logger: IVMLogger) {
        VMLog.logger = logger
    }

    fun d(tag: String, message: String) = logger.d(tag, message)

    fun e(tag: String, message: String) = logger.e(tag, message)

    fun w(tag: String, message: String) = logger.w(tag, message)

    fun i(tag: String, message: String) = logger.i(tag, message)
}
