package net.syravan.soundboard.domain.usecases.media

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.framework.mediaconverter.IFFMPEG
import net.syravan.soundboard.framework.mediaconverter.MediaConverterException

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class TrimSilenceFromAudioFileUseCase (
    private val ffmpeg: IFFMPEG
) {

    /**
     * Returns true only when ffmpeg finishes without throwing. Cancellation and every other
     * failure return false, and any existing output file is replaced.
     */
    suspend operator fun invoke(inputPath: Path, outputPath: Path): Boolean {
        return try {
            // Build the FFmpeg command with the specified audio filters
            val command = listOf(
                "-i", "\"$inputPath\"",
                "-af", "\"" +
                       "areverse," +
                       "atrim=start=$ATRIM_START,silenceremove=start_periods=$SILENCE_START_PERIODS:start_silence=$SILENCE_START_SILENCE:start_duration=$SILENCE_START_DURATION:start_threshold=${SILENCE_START_THRESHOLD_DB}dB," +
                       "areverse," +
                       "atrim=start=$ATRIM_END,silenceremove=start_periods=$SILENCE_END_PERIODS:start_silence=$SILENCE_END_SILENCE:start_duration=$SILENCE_END_DURATION:start_threshold=${SILENCE_END_THRESHOLD_DB}dB\"",
                "\"$outputPath\"",
                "-y" // Overwrite output file if it exists
            ).joinToString(" ")

            ffmpeg.execute(command)
            true
        } catch (e: CancellationException) {
            false
        } catch (e: MediaConverterException.Cancelled) {
            false
        } catch (e: Exception) {
            VMLog.e(TAG, "Cannot convert input $inputPath to $outputPath -> Exception = $e")
            false
        }
    }

    companion object {
        private const val TAG = "TrimSilenceFromAudioFileUseCase"

        // areverse - Reverse the audio to process the end of the file first.
        // atrim=start=0 - Trim the start of the reversed audio to 0 seconds (effectively no trimming).
        // silenceremove=start_periods=n:start_silence=c:start_duration=d:start_threshold=t - Remove leading silence.
        // areverse - Reverse the audio back to its original direction.
        // atrim=start=0 - Trim the start of the audio back to 0 seconds (effectively no trimming).
        // silenceremove=start_periods=n:start_silence=c:start_duration=d:start_threshold=t - Remove leading silence.
        // Start Silence Parameters
        private const val SILENCE_START_PERIODS = 1 // Number of periods to stop at
        private const val SILENCE_START_SILENCE = 0 // Silence to leave at the start
        private const val SILENCE_START_DURATION = 0.1 // Duration of silence to stop processing
        /**
         * Audio quieter than -50 dB counts as silence. A threshold nearer 0 dB would trim more of
         * the quiet audio.
         */
        private const val SILENCE_START_THRESHOLD_DB = -50 // Threshold in decibels

        // End Silence Parameters
        private const val SILENCE_END_PERIODS = 1 // Number of periods to stop at
        private const val SILENCE_END_SILENCE = 0 // Silence to leave at the end
        private const val SILENCE_END_DURATION = 0.1 // Duration of silence to stop processing
        private const val SILENCE_END_THRESHOLD_DB = -50 // Threshold in decibels

        // Trim Parameters
        private const val ATRIM_START = 0 // Start trim time in seconds
        /**
         * The first atrim runs on reversed audio, so ATRIM_START would cut from the end of the
         * original and ATRIM_END from its start. At 0 both stages pass the audio through
         * unchanged.
         */
        private const val ATRIM_END = 0   // End trim time in seconds
    }
}
