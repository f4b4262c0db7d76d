package net.syravan.soundboard.domain.usecases

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.recorder.RecorderState
import net.syravan.soundboard.domain.usecases.media.TrimSilenceFromAudioFileUseCase
import net.syravan.soundboard.domain.usecases.recording.GetRecordingCurrentStateUseCase
import net.syravan.soundboard.domain.usecases.recording.StartRecordingUseCase
import net.syravan.soundboard.domain.usecases.recording.StopRecordingUseCase
import okio.Path.Companion.toOkioPath
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A microphone recording through the app's recorder (the engine's recorder), as the recording screen makes it before its trim step. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest {

    @get:Rule
    val dir = TemporaryFolder()

    @After
    fun tearDown() = AppGraph.stop()

    @Test
    fun recordingIsSavedAsWavAndSilenceTrimsToNothing() = runBlocking {
        val koin = AppGraph.start()
        val wav = File(dir.root, "rec.wav")
        val state = koin.get<GetRecordingCurrentStateUseCase>()()

        assertTrue(koin.get<StartRecordingUseCase>()(wav.toOkioPath(), maxDuration = 45.seconds))
        assertEquals(RecorderState.RECORDING, state.value)
        delay(600)
        assertTrue(koin.get<StopRecordingUseCase>()())
        assertEquals(RecorderState.STOPPED_BY_USER, state.value)
        // A second stop has nothing to stop.
        assertFalse(koin.get<StopRecordingUseCase>()())

        // A PCM WAV whose data lasts as long as the recording ran.
        val bytes = wav.readBytes()
        val header = ByteBuffer.wrap(bytes, 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals("WAVE", String(bytes, 8, 4))
        assertEquals(bytes.size - 8, header.getInt(4))
        val channels = header.getShort(22).toInt()
        val rate = header.getInt(24)
        val bits = header.getShort(34).toInt()
        val seconds = header.getInt(40).toDouble() / (rate * channels * bits / 8)
        assertEquals(1, channels)
        assertTrue("$seconds s", seconds in 0.5..5.0)

        // The recorder hears silence here; trimming it leaves no usable clip, which is the case where
        // the recording screen keeps the untrimmed file (it needs a trimmed file over 100 bytes).
        val trimmed = File(dir.root, "trimmed.wav")
        val ok = koin.get<TrimSilenceFromAudioFileUseCase>()(wav.toOkioPath(), trimmed.toOkioPath())
        assertFalse(ok && trimmed.length() > 100)
    }
}
