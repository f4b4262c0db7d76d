/*
 * Exposes media probing as an injectable use case: it passes the path to the ffprobe wrapper and
 * returns its media info, letting any MediaAnalyzerException reach the caller.
 */
package net.syravan.soundboard.domain.usecases.media

import net.syravan.soundboard.domain.models.media.VMMediaInfo
import net.syravan.soundboard.framework.mediaanalyzer.IFFProbe
import net.syravan.soundboard.framework.mediaanalyzer.MediaAnalyzerException

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class GetMediaInfoUseCase(private val ffprobe: IFFProbe) {
    @Throws(MediaAnalyzerException::class)
    suspend operator fun invoke(path: Path): VMMediaInfo {
        return ffprobe.execute(path)
    }
}
