/*
 * Encodes an audio file as Opus inside an Ogg container through IFFMPEG, with the same Boolean
 * result and cancellation handling as the MP3 and M4A converters.
 */
package net.syravan.soundboard.domain.usecases.media

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.framework.mediaconverter.IFFMPEG
import net.syravan.soundboard.framework.mediaconverter.MediaConverterException

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class ConvertAudioFileToOGG(
    private val ffmpeg: IFFMPEG
) {
    companion object {
        private const val TAG = "ConvertAudioFileToOGG"
    }

    suspend operator fun invoke(inputPath: Path, outputPath: Path, bitrate: Int = 192_000) : Boolean {
        return try {
            // libopus selects the Opus encoder, and the default bitrate puts -b:a 192000 in the
            // string. Unlike the other converters, -y comes after the output path here.
            val command = "-i \"${inputPath}\" -c:a libopus -b:a $bitrate -f ogg \"${outputPath}\" -y"
            ffmpeg.execute(command)
            true
        } catch (ex: CancellationException) {
            // Cancellation is reported as a failed conversion, without logging.
            false
        } catch (ex: MediaConverterException.Cancelled) {
            // Same for a cancelled ffmpeg job.
            false
        } catch (ex: Exception) {
            // Reached only for exceptions that neither cancellation clause caught, since those
            // clauses come first. The logged text names both paths so the failed file can be
            // traced.
            VMLog.e(TAG, "Cannot convert input ${inputPath} to ${outputPath} -> Exception = $ex")

            false
        }
    }
}
