/*
 * Drives ImportSoundFileUseCase from the document picker to the upload. Setup creates the
 * activity, starts the graph with it, and sets up the lifecycle-dependent libraries before the
 * activity starts and resumes. It then logs in USER through the login deeplink. The test writes a
 * WAV file, runs the import in the background, and answers the picker intent with a FileProvider
 * URI. It then reads the board back through the API repository.
 */
package net.syravan.soundboard.domain.usecases

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.AudioFormat
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.mainsoundboard.ImportSoundFileUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import net.syravan.soundboard.domain.utils.generateWavHeader
import net.syravan.soundboard.framework.navigator.TestNavHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult

/**
 * Importing an audio file into a custom soundboard: the document picker (the app's FilePickerManager,
 * registered while the activity is created, as MainActivity does), the Ogg conversion and the upload.
 */
@RunWith(RobolectricTestRunner::class)
class ImportSoundTest {

    /**
     * Kept as a field so setUp can create the activity first and move it to started and resumed
     * later, and the test can read the same activity.
     */
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        LocalServers.start()
        LocalServers.reset()
        koin = AppGraph.start(controller.create().get())
        // Sits between create and start because an activity result launcher has to be registered
        // before the activity reaches STARTED.
        koin.get<InitLibrariesUseCase>().initLifecycleDependentLibraries()
        controller.start().resume()
        // The board and the uploaded sound belong to this logged-in user, whose resources the test
        // reads back at the end.
        runBlocking { assertTrue(koin.get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink(USER))) }
    }

    @After
    fun tearDown() = AppGraph.stop()

    @Test
    fun pickedAudioFileIsAddedToTheBoard() {
        val activity = controller.get()
        val board = runBlocking { koin.get<CreateCustomSoundboardUseCase>()("Imports", "") }
        // One second of 16-bit mono silence, offered by the app's own file provider.
        val file = File(activity.filesDir, "shared/my-cool_sound.wav").apply {
            parentFile!!.mkdirs()
            // 48000 frames of mono 16-bit audio take 48000 × 1 × 2 = 96000 bytes after the 44-byte
            // header, which is one second.
            writeBytes(generateWavHeader(48000, 1, AudioFormat.SHORT16, 48000) + ByteArray(96000))
        }

        // Runs off the test thread because the import suspends until the picker result arrives,
        // and the test delivers that result from here.
        val import = CoroutineScope(Dispatchers.Default).async { koin.get<ImportSoundFileUseCase>()(board) }
        var picker: IntentForResult? = null
        // Polls until the picker's intent is recorded on the activity and keeps it so the result
        // can be sent back to it.
        TestNavHost.waitFor("the picker") { shadowOf(activity).nextStartedActivityForResult.also { picker = it } != null }
        assertEquals(Intent.ACTION_GET_CONTENT, picker!!.intent.action)
        // FileProvider keeps the roots of the first data folder it saw; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The authority must match the app's provider, "<packageName>.fileprovider".
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        // The result is sent against the recorded intent, so the launcher that is waiting on it
        // receives the picked URI.
        shadowOf(activity).receiveResult(picker!!.intent, Activity.RESULT_OK, Intent().setData(uri))

        TestNavHost.waitFor("the import") { import.isCompleted }
        val result = runBlocking { import.await() }
        assertNull(result.error)
        assertTrue(result.success)
        val boards = runBlocking { koin.get<ISyravanAPIRepository>().getAllResources("1.0.0", USER) }
        // The file name "my-cool_sound.wav" must come back as "my cool sound": no extension, and
        // the hyphen and underscore read as spaces.
        assertEquals(listOf("my cool sound"), boards.single { it.id == board.id }.sounds.map { it.name })
    }

    companion object {
        /**
         * The same id logs in and queries the resources, so the created board is found among that
         * user's boards.
         */
        const val USER = "importer"
    }
}
