/*
 * Encodes an audio file as AAC in an ipod-format (M4A) container through IFFMPEG and turns the
 * outcome into a Boolean instead of throwing. Cancellation returns false quietly. Any other
 * Exception is logged with both paths and also returns false.
 */
package net.syravan.soundboard.domain.usecases.media

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.framework.mediaconverter.IFFMPEG
import net.syravan.soundboard.framework.mediaconverter.MediaConverterException

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class ConvertAudioFileToM4A(
    private val ffmpeg: IFFMPEG
) {
    companion object {
        private const val TAG = "ConvertAudioFileToM4A"
    }

    suspend operator fun invoke(inputPath: Path, outputPath: Path, bitrate: Int = 192_000, channelCount: Int = 1) : Boolean {
        return try {
            // The defaults yield -b:a 192000 -ac 1, that is, bits per second and mono output. Each
            // path is wrapped in double quotes, and -y overwrites any existing output file.
            val command = "-i \"${inputPath}\" -c:a aac -b:a $bitrate -ac $channelCount -f ipod -y \"${outputPath}\" "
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
