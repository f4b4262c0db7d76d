/*
 * Contract for running an FFmpeg command string as a suspending call that fails with
 * MediaConverterException.
 */
package net.syravan.soundboard.framework.mediaconverter

import kotlin.coroutines.cancellation.CancellationException

interface IFFMPEG {
    @Throws(MediaConverterException::class, CancellationException::class)
    suspend fun execute(command: String)
}
