/*
 * Implements IVMLogger by passing each tag and message unchanged to the matching android.util.Log
 * level: d to debug, e to error, w to warn, i to info.
 */
package net.syravan.soundboard.framework.log

import android.util.Log
import net.syravan.soundboard.domain.modules.log.IVMLogger

/**
 * Writes to the Android log (logcat).
 */
class PlatformLogger : IVMLogger {
    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun i(tag: String, message: String) {
        Log.i(tag, message)
    }
}
