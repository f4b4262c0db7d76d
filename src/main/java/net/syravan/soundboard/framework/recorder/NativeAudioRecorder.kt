/*
 * Records microphone audio with AudioRecord into a WAV file, while publishing the elapsed
 * duration, the recorder state and batches of loudness levels through flows. startRecording builds
 * and starts the AudioRecord, then writeDataToFile launches a background loop that writes a
 * header, appends each buffer read as PCM bytes, and patches the header sizes once
 * currentlyRecording turns false. stopRecording, cancelRecording, the max-duration check and error
 * paths all end the loop through clearAll. The caller and the loop share plain fields: the stop
 * flags and the pending continuation that stopRecording waits on.
 */
package net.syravan.soundboard.framework.recorder

import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.log10
import kotlin.math.sqrt
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.syravan.soundboard.domain.models.common.AudioFormat
import net.syravan.soundboard.domain.models.recorder.RecorderException
import net.syravan.soundboard.domain.models.recorder.RecorderState
import net.syravan.soundboard.domain.modules.AudioRecorderOptions
import net.syravan.soundboard.domain.modules.IAudioRecorder
import net.syravan.soundboard.domain.utils.generateWavHeader
import okio.Path
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent

@Named("NativeAudioRecorder")
@Single(binds = [IAudioRecorder::class])
class NativeAudioRecorder : IAudioRecorder, KoinComponent {
    companion object {
        private const val TAG = "NativeAudioRecorder"

        // android.media.AudioFormat.ENCODING_PCM_16BIT / ENCODING_PCM_FLOAT
        const val RECORDER_AUDIO_ENCODING_SHORT = 2
        const val RECORDER_AUDIO_ENCODING_FLOAT = 4

        private const val DEFAULT_CHANNELS_COUNT = 1
        private const val DEFAULT_SAMPLE_RATE = 48000

        private const val DEFAULT_MIN_AMPLITUDE = 0f
        private const val DEFAULT_MAX_AMPLITUDE = 0.3f

    }

    /**
     * Handle to the read/write loop; stopRecording only waits when this job is still active.
     */
    private var recordingAndAmplitudesJob: Job? = null
    /**
     * Set by stopRecording and resumed by the loop: with true when it finishes normally, or with
     * an exception when it fails. The finally block clears it.
     */
    private var stopRecordingContinuation: Continuation<Boolean>? = null

    /**
     * No replay and a 20-entry buffer that drops the oldest entry, so tryEmit from the loop never
     * suspends. Each entry holds the levels completed during one buffer read.
     */
    private val _amplitudes = MutableSharedFlow<List<Float>>(
        replay = 0,
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val _recordingDuration = MutableStateFlow(Duration.ZERO)
    private val _recorderStatus = MutableStateFlow(RecorderState.IDLE)


    private var audioRecorder: AudioRecord? = null
    private var currentlyRecording = false
    private var recordingCancelled = false
    private var stoppedByMaxDuration = false
    private var minAmplitude = DEFAULT_MIN_AMPLITUDE
    private var maxAmplitude = DEFAULT_MAX_AMPLITUDE

    /**
     * Amplitude window state carried across reads. globalIndex counts samples since the last
     * reset, lastSampleEmitted is where the last window closed, and sumRms holds the squares
     * summed so far.
     */
    private var lastSampleEmitted = 0
    private var globalIndex = 0
    private var sumRms = 0f

    override val amplitudes: SharedFlow<List<Float>> = _amplitudes.asSharedFlow()
    override val recordingDuration: StateFlow<Duration> = _recordingDuration.asStateFlow()
    override val recorderStatus: StateFlow<RecorderState> = _recorderStatus.asStateFlow()


    override suspend fun startRecording(
        path: Path,
        options: AudioRecorderOptions?,
    ): Boolean {
        val audioFormat = options?.audioFormat ?: AudioFormat.FLOAT32

        // Any format other than SHORT16 records as float PCM.
        val recorderAudioEncoding = when (audioFormat) {
            AudioFormat.SHORT16 -> RECORDER_AUDIO_ENCODING_SHORT
            else -> RECORDER_AUDIO_ENCODING_FLOAT
        }

        val recorderSampleRate = options?.recorderSampleRate ?: DEFAULT_SAMPLE_RATE
        val channelsCount = options?.channelsCount ?: DEFAULT_CHANNELS_COUNT
        // Only a count of exactly 2 selects stereo; every other count records mono.
        val channelMask = if (channelsCount == 2) android.media.AudioFormat.CHANNEL_IN_STEREO else android.media.AudioFormat.CHANNEL_IN_MONO
        val bufSizeBytes: Int = AudioRecord.getMinBufferSize(recorderSampleRate, channelMask, recorderAudioEncoding)
        try {
            resetRecordingValues()

            audioRecorder = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                recorderSampleRate,
                channelMask,
                recorderAudioEncoding,
                bufSizeBytes
            )

            audioRecorder!!.startRecording()
            _recorderStatus.value = RecorderState.RECORDING

            currentlyRecording = true
            recordingCancelled = false

            // Launches the loop and returns at once, so true means recording has started, not
            // finished. Failures inside the loop reach stopRecording's continuation, not this
            // catch.
            writeDataToFile(
                path.toString(),
                options?.maxDuration,
                recorderSampleRate,
                channelsCount,
                audioFormat,
                bufSizeBytes
            )

            return true
        } catch (e: Exception) {
            // Releases a recorder that may have been created before the failure.
            clearAll()
            throw RecorderException(e.message ?: "Unknown error")
        }
    }

    override suspend fun stopRecording(
        byMaxDuration: Boolean
    ): Boolean = if (recordingAndAmplitudesJob?.isActive != true) false else suspendCoroutine {
        stopRecordingContinuation = it
        stopRecordingInternal(byMaxDuration)
    }

    /**
     * The flag stops the loop from publishing a stopped state. The file is still closed with its
     * sizes patched, and the status is left unchanged.
     */
    override suspend fun cancelRecording(): Boolean {
        recordingCancelled = true
        clearAll()
        return true
    }

    /**
     * Runs before each new recording and after a loop failure, so observers see zero duration and
     * IDLE.
     */
    override suspend fun resetRecordingValues() {
        minAmplitude = DEFAULT_MIN_AMPLITUDE
        maxAmplitude = DEFAULT_MAX_AMPLITUDE
        _recordingDuration.value = Duration.ZERO
        _recorderStatus.value = RecorderState.IDLE
    }

    private fun stopRecordingInternal(
        byMaxDuration: Boolean
    ) {
        clearAll()
        // The loop reads this flag once it sees recording stopped, to choose
        // STOPPED_BY_MAX_DURATION or STOPPED_BY_USER.
        stoppedByMaxDuration = byMaxDuration
    }

    private fun resetSampleEmitter() {
        lastSampleEmitted = 0
        globalIndex = 0
        sumRms = 0f
    }

    /**
     * Reduces samples to one level per 20 ms window. Windows may span reads because the sums are
     * kept in fields. The level is 20·log10(rms)+80, divided by 25 and clamped to 0..1. An rms of
     * 0.001 gives 20, so the level is 0.8; 0.01 gives 40, clamped to 1; silence gives negative
     * infinity, clamped to 0.
     */
    private inline fun <reified T> emitSamples(
        data: T,
        bufferSamplesRead: Int,
        recorderSampleRate: Int
    ) {
        val newSamples = mutableListOf<Float>()
        // At 48000 Hz this is 20·48000/1000 = 960 samples. Each sample counts once, so with two
        // interleaved channels a window covers half as much time.
        val sampleRequired = getFramesCountFromDuration(20.toDuration(DurationUnit.MILLISECONDS), recorderSampleRate).toInt()
        var nextThreshold = lastSampleEmitted + sampleRequired
        for (i in 0 until bufferSamplesRead) {
            globalIndex++
            val sample = if (T::class == ShortArray::class) mapShortToFloat((data as ShortArray)[i]) else (data as FloatArray)[i]
            sumRms += sample * sample

            if (globalIndex >= nextThreshold) {
                val rms = sqrt(sumRms / sampleRequired)
                sumRms = 0f
                val amplitude = 20f * log10(rms) + 80f
                newSamples.add((amplitude / 25f).coerceIn(0f, 1f))
                lastSampleEmitted += sampleRequired
                nextThreshold = lastSampleEmitted + sampleRequired
            }
        }
        // Emitted even when empty, for reads too short to close a window.
        _amplitudes.tryEmit(newSamples)
    }


    private fun writeDataToFile(path: String, maxDuration: Duration?, recorderSampleRate: Int, channelsCount: Int, audioFormat: AudioFormat, bufSizeBytes: Int) {
        val file = RandomAccessFile(path, "rw")
        val bufferSizeSamples = bufSizeBytes * audioFormat.frameSizeInBytes
        // This scope has no parent, so the job is reachable only through
        // recordingAndAmplitudesJob.
        recordingAndAmplitudesJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                var contentBytesCount = 0
                val frameSizeInBytes = audioFormat.frameSizeInBytes
                val shortBuffer = if (audioFormat == AudioFormat.SHORT16) ShortArray(bufferSizeSamples) else null
                val floatBuffer = if (audioFormat != AudioFormat.SHORT16) FloatArray(bufferSizeSamples) else null

                // Sizes in the header are patched later by updateHeaderInformation, once the data
                // length is known.
                file.write(generateWavHeader(recorderSampleRate, channelsCount, audioFormat))
                resetSampleEmitter()
                _recordingDuration.value = Duration.ZERO
                while (true) {
                    // The stop check runs at the top of each pass, so whatever a read returned
                    // before the stop has already been written.
                    if (!currentlyRecording) {
                        updateHeaderInformation(file, contentBytesCount)
                        file.close()
                        if (!recordingCancelled) _recorderStatus.value =
                            if (stoppedByMaxDuration) RecorderState.STOPPED_BY_MAX_DURATION else RecorderState.STOPPED_BY_USER
                        stopRecordingContinuation?.resume(true)
                        break
                    }
                    // The read result is null when clearAll has already released the recorder.
                    // Nothing is written then, and the next pass sees the stop.
                    val read: Int?
                    val buffer: ByteArray
                    if (audioFormat == AudioFormat.SHORT16) {
                        read = audioRecorder?.read(shortBuffer!!, 0, bufferSizeSamples)
                        // The whole buffer is converted, but only the bytes for the elements
                        // actually read are written below.
                        buffer = shortArrayToByteArray(shortBuffer!!)
                    } else {
                        read = audioRecorder?.read(floatBuffer!!, 0, bufferSizeSamples, AudioRecord.READ_BLOCKING)
                        buffer = floatArrayToByteArray(floatBuffer!!)
                    }

                    // Zero and negative results, the AudioRecord error codes, add no duration and
                    // write nothing.
                    if (read != null && read > 0) {
                        val thisDuration = getDurationFromBufferFramesCount(read, recorderSampleRate)
                        _recordingDuration.value += thisDuration
                        if (audioFormat == AudioFormat.SHORT16) emitSamples(shortBuffer, read, recorderSampleRate)
                        else emitSamples(floatBuffer, read, recorderSampleRate)

                        val bytesRead = read * frameSizeInBytes
                        contentBytesCount += bytesRead

                        file.write(buffer, 0, bytesRead)
                    }
                    // Checked after every read. The internal stop only clears the flag, and the
                    // next pass finalizes the file.
                    maxDuration?.let { duration ->
                        if (_recordingDuration.value >= duration)
                            stopRecordingInternal(true)
                    }
                }
            } catch (e: Exception) {
                // Releases the recorder, closes the file while ignoring close errors, resets the
                // status to IDLE, and fails any waiting stopRecording.
                clearAll()
                runCatching { file.close() }
                resetRecordingValues()
                stopRecordingContinuation?.resumeWithException(RecorderException(e.message ?: "Unknown error"))
            } finally {
                stopRecordingContinuation = null
            }
        }
    }

    /**
     * Reading 4800 elements at 48000 Hz adds 0.1 s.
     */
    private fun getDurationFromBufferFramesCount(samplesCount: Int, sampleRate: Int): Duration {
        val value = samplesCount.toDouble() / sampleRate
        return value.toDuration(DurationUnit.SECONDS)
    }

    /**
     * Whole milliseconds are used, so 20 ms at 44100 Hz gives 882 elements.
     */
    private fun getFramesCountFromDuration(duration: Duration, sampleRate: Int): Long {
        val durationTotalMs = duration.inWholeMilliseconds
        val expectedSamples = (durationTotalMs.toDouble() * sampleRate / 1000).toLong()
        return expectedSamples
    }


    private fun updateHeaderInformation(file: RandomAccessFile, contentBytesCount: Int) {
        // Restores the write position afterwards, so any later write continues at the end of the
        // data.
        val savedOffset = file.filePointer

        val fileSize = contentBytesCount + 36
        // Offset 4 is the RIFF chunk size field and offset 40 the data chunk size field of a
        // 44-byte WAV header, both written little-endian byte by byte. For example, 96000 data
        // bytes write 96036 at offset 4 and 96000 at offset 40.
        file.seek(4)
        file.writeByte(fileSize and 0xff)
        file.writeByte(fileSize shr 8 and 0xff)
        file.writeByte(fileSize shr 16 and 0xff)
        file.writeByte(fileSize shr 24 and 0xff)

        file.seek(40)
        file.writeByte(contentBytesCount and 0xff)
        file.writeByte(contentBytesCount shr 8 and 0xff)
        file.writeByte(contentBytesCount shr 16 and 0xff)
        file.writeByte(contentBytesCount shr 24 and 0xff)

        file.seek(savedOffset)
    }

    private fun mapShortToFloat(value: Short): Float {
        // Divides by 32767, so -32768 maps slightly below -1.
        return value / Short.MAX_VALUE.toFloat()
    }

    private fun shortArrayToByteArray(sData: ShortArray): ByteArray {
        // Two bytes per sample, low byte first, as 16-bit WAV data requires.
        val bytes = ByteArray(sData.size * 2)
        for (i in sData.indices) {
            bytes[i * 2] = (sData[i].toInt() and 0xff).toByte() // LSB
            bytes[i * 2 + 1] = (sData[i].toInt() shr 8).toByte() // MSB
        }
        return bytes
    }

    private fun floatArrayToByteArray(floatArray: FloatArray): ByteArray {
        val byteBuffer = ByteBuffer.allocate(floatArray.size * Float.SIZE_BYTES)
        // ByteBuffer defaults to big-endian; WAV float data is little-endian.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        floatArray.forEach { byteBuffer.putFloat(it) }
        return byteBuffer.array()
    }

    /**
     * The flag is cleared first so the loop exits even if stopping the recorder throws. A second
     * call finds audioRecorder null and only clears the flag.
     */
    private fun clearAll() {
        currentlyRecording = false
        audioRecorder?.run {
            if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                stop()
            }
            release()
            audioRecorder = null
        }
    }
}
