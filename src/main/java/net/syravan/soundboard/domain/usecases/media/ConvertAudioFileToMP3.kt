/*
 * Re-encodes an audio file as MP3 by passing one ffmpeg argument string to IFFMPEG. It returns
 * true only when execute returns without throwing. Cancellation yields false with no log line, and
 * other Exceptions are logged with the input and output paths.
 */
package net.syravan.soundboard.domain.usecases.media

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.framework.mediaconverter.IFFMPEG
import net.syravan.soundboard.framework.mediaconverter.MediaConverterException

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class ConvertAudioFileToMP3(
    private val ffmpeg: IFFMPEG
) {
    companion object {
        private const val TAG = "ConvertAudioFileToMP3"
    }

    suspend operator fun invoke(inputPath: Path, outputPath: Path, bitrate: Int = 192_000) : Boolean {
        return try {
            // -vn drops any video stream from the output, and the default bitrate puts -b:a 192000
            // in the string. -y replaces an existing output file.
            val command = "-i \"${inputPath}\" -vn -b:a $bitrate -f mp3 -y \"${outputPath}\" "
            ffmpeg.execute(command)
            true
        } catch (ex: CancellationException) {
            // Cancellation is reported as a failed conversion, without logging.
            false
        } catch (ex: MediaConverterException.Cancelled) {
            // Same for a cancelled ffmpeg job.
            false
        } catch (ex: Exception) {
            VMLog.e(TAG, "Cannot convert input ${inputPath} to ${outputPath} -> Exception = $ex")

            false
        }
    }
}
