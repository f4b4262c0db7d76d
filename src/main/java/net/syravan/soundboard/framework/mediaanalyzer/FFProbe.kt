/*
 * Reads media metadata for a file path with FFprobeKit and maps it into VMMediaInfo. execute runs
 * the probe and checks the session and its return code. It then derives the media type, the
 * container format and the duration from the returned MediaInformation. Each failure surfaces as a
 * MediaAnalyzerException subtype.
 */
package net.syravan.soundboard.framework.mediaanalyzer

import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.MediaInformation
import net.syravan.soundboard.domain.models.media.VMMediaInfo
import net.syravan.soundboard.domain.models.media.VMMediaType
import okio.Path
import org.koin.core.annotation.Single
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Single(binds = [IFFProbe::class])
internal class FFProbe : IFFProbe {
    private fun hasStream(mediaInfo: MediaInformation, streamType: String) =
        mediaInfo.streams.any { it.type == streamType }

    /**
     * Video is tested first, so a file with both video and audio streams is classed as Video. With
     * neither kind of stream the result is null.
     */
    private fun getMediaType(mediaInfo: MediaInformation): VMMediaType? = when {
        hasStream(mediaInfo, "video") -> VMMediaType.Video
        hasStream(mediaInfo, "audio") -> VMMediaType.Audio
        else -> null
    }

    private fun getFormat(mediaInfo: MediaInformation) = mediaInfo.format

    private fun getDuration(mediaInfo: MediaInformation): Duration? {
        // The duration text is in seconds, so "12.5" gives 12500 ms. toInt drops fractions of a
        // millisecond, so "1.2345" gives 1234 ms. Missing or unparsable text yields null.
        val duration = (mediaInfo.duration?.toFloatOrNull() ?: return null) * 1000f
        return duration.toInt().toDuration(DurationUnit.MILLISECONDS)
    }

    @Throws(MediaAnalyzerException::class, CancellationException::class)
    override suspend fun execute(path: Path): VMMediaInfo {
        val session = FFprobeKit.getMediaInformation(path.toString())
        val returnCode = session?.returnCode ?: throw MediaAnalyzerException.InvalidSession()

        if (!returnCode.isValueSuccess) {
            throw MediaAnalyzerException.AnalysisError(returnCode.value)
        }

        val mediaInfo = session.mediaInformation

        // A missing type or format aborts with ParseError, while a missing duration falls back to
        // Duration.ZERO.
        return VMMediaInfo(
            getMediaType(mediaInfo) ?: throw MediaAnalyzerException.ParseError("Cannot get mediaType"),
            getFormat(mediaInfo) ?: throw MediaAnalyzerException.ParseError("Cannot get format"),
            getDuration(mediaInfo) ?: Duration.ZERO,
        )
    }
}
