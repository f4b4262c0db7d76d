/*
 * Renders a 400x400 H.264 video that plays the given audio over a looping, gently pulsing
 * background image or GIF, with a randomly chosen tag image stamped in the top-right corner. It
 * caches the tag asset, probes the background to choose how to loop it, then builds a single
 * ffmpeg command string and runs it. Any failure is reported as false rather than thrown.
 */
package net.syravan.soundboard.domain.usecases.media

import java.util.concurrent.CancellationException

import kotlin.random.Random

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.framework.mediaanalyzer.IFFProbe
import net.syravan.soundboard.framework.mediaconverter.IFFMPEG

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class GenerateVideoFromAudio(
    private val ffmpeg: IFFMPEG,
    private val ffprobe: IFFProbe,
    private val localStorage: ILocalStorageManager,
) {

    companion object {
        private const val TAG = "GenerateVideoFromAudio"

        private const val videoWidth : Int = 400
        private const val videoHeight : Int = 400
        private const val tagHeight : Int = 30
        private const val tagOriginalWidth : Int = 390
        private const val tagOriginalHeight : Int = 180
        private const val tagOriginalAspectRatio : Float = tagOriginalWidth/tagOriginalHeight.toFloat()
        private const val tagWidth : Int = 66

        /**
         * With tagWidth 66 and videoWidth 400, the overlay puts the tag's left edge at 400-66-16 =
         * 318 and its top edge at 16.
         */
        private const val tagPadding = 16
    }

    /**
     * Return false in case of exception
     */
    suspend operator fun invoke(audioPath: Path, backgroundImagePath: Path, outputPath : Path): Boolean {
        return try {
            // The upper bound is exclusive, so the index runs from 1 to 8 and picks one of eight
            // tag files.
            val randomIndex = Random.nextInt(1, 9)
            val tagPath = "img/tag_vm0$randomIndex.png"
            val tagVMImagePath = localStorage.getCachedAsset(tagPath, true, false) ?: throw Exception("Cannot cache tag $tagPath")

            val mediaInfo = ffprobe.execute(backgroundImagePath)

            val inputIsGif = mediaInfo.format == "gif"
            // A GIF already animates, so its stream is repeated endlessly, while a still image is
            // looped as a single frame; -shortest then stops the output when the audio ends.
            val loopIfNeeded = if(inputIsGif) "-stream_loop -1" else "-loop 1"

            // Ensure no <ENTER> between new line and command!!
            val cmd = """
            -i "$audioPath"            
            $loopIfNeeded
            -i "$backgroundImagePath"
            -i "$tagVMImagePath"
            -framerate 18
            -s ${videoWidth}x$videoHeight
            -shortest
            -fflags shortest
            -filter_complex "[1:v]scale=400:400:force_original_aspect_ratio=increase,crop=400:400,zoompan=z='if(lte(mod(on,18*0.4),18*0.2),1+0.05*mod(on,18*0.4)/(18*0.2),1.05-0.05*(mod(on,18*0.4)-18*0.2)/(18*0.2))':d=1:x='iw/2-(iw/zoom/2)':y='ih/2-(ih/zoom/2)':fps=18:s=400x400[zoomed];
                            [2:v]scale=$tagWidth:$tagHeight[tag];
                            [zoomed][tag]overlay=W-w-$tagPadding:$tagPadding"
            -c:v libx264
            -pix_fmt yuv420p
            -y "$outputPath"""".replace("\n", "").trimIndent() // remove new lines as can break the command

            println("cmd = $cmd")
            ffmpeg.execute(command = cmd)
            true
        } catch (e : CancellationException) {
            // Cancellation returns false without logging, unlike other exceptions.
            false
        } catch (e: Exception) {
            VMLog.e(TAG, "Cannot create video on $outputPath -> Exception = $e")
            false
        }
    }
}
