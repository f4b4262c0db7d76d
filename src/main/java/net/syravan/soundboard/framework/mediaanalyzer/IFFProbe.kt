/*
 * Contract for probing a media file at an okio Path into VMMediaInfo, failing with
 * MediaAnalyzerException or cancellation.
 */
package net.syravan.soundboard.framework.mediaanalyzer

import net.syravan.soundboard.domain.models.media.VMMediaInfo
import okio.Path
import kotlin.coroutines.cancellation.CancellationException

interface IFFProbe {
    @Throws(MediaAnalyzerException::class, CancellationException::class)
    suspend fun execute(path: Path): VMMediaInfo
}
