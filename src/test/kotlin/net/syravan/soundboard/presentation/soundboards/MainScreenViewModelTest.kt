/*
 * Drives MainScreenViewModel directly, with no composition, under Robolectric against the local
 * servers. setUp creates an activity and starts the app graph on it. It registers the
 * lifecycle-dependent libraries, then starts and resumes the activity. It runs the flag, cache and
 * repository start-up steps and resolves the model with a main-screen route. Tests read results
 * through the grid manager's state and the current dialog config, answer dialogs through the
 * response use case, and poll with waitFor because the model's work finishes asynchronously.
 * tearDown cancels the model's scope, stops the players, starts the servers again and stops the
 * graph.
 */
package net.syravan.soundboard.presentation.soundboards

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.localservers.LocalServers
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.framework.navigator.TestNavHost.waitFor
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.usecases.cache.InitCacheManagerUseCase
import net.syravan.soundboard.domain.usecases.dialogs.GetCurrentDialogConfigUseCase
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.loader.IsLoaderVisibleUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import net.syravan.soundboard.domain.usecases.social.GenerateShareLinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.AddResourceToCustomSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.JoinSharedSoundboardUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKAudioSettingsUseCase
import net.syravan.soundboard.domain.usecases.usersettings.UserSettingGridSizeUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The main screen's soundboard jobs through its view model, taken from the app's graph as MainScreen
 * takes it, behind the refused SDK licence: the start-up's feature flags and repositories, and the
 * lifecycle libraries (share sheet launcher) registered before the activity starts, as MainActivity does.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenViewModelTest {

    /**
     * Two tests reassign this to a fresh graph started on the same activity, to read back a stored
     * setting.
     */
    private lateinit var koin: Koin
    private lateinit var activity: ComponentActivity
    private lateinit var model: MainScreenViewModel

    /**
     * These getters resolve on every access, so they follow a reassigned koin, and inside waitFor
     * each poll reads the current state and dialog afresh.
     */
    private val grid get() = koin.get<GridManagerUseCase>()
    private val state get() = grid.state.value
    private val dialog get() = koin.get<GetCurrentDialogConfigUseCase>()().value

    @Before
    fun setUp() {
        // Servers are started before the reset so every test begins with them running; tearDown
        // starts them again for the test that stops them.
        LocalServers.start()
        LocalServers.reset()
        // Only created here: the activity is started and resumed after the lifecycle-dependent
        // libraries register, because Android refuses an activity-result launcher registered once
        // the activity is STARTED.
        val created = Robolectric.buildActivity(ComponentActivity::class.java).create()
        activity = created.get()
        koin = AppGraph.start(activity)
        // The share step registers its launcher; push notifications stay off (no Firebase app here).
        koin.get<InitLibrariesUseCase>().initLifecycleDependentLibraries()
        created.start().resume()
        // Each step must return true or setUp fails; the repository step is bounded at 60 seconds,
        // and withTimeout throws on expiry, failing the test.
        runBlocking {
            // The start-up steps the sheets and players rest on: flags, then the cache's folders.
            assertTrue(koin.get<InitFeatureFlagsUseCase>()())
            assertTrue(koin.get<InitCacheManagerUseCase>()())
            assertTrue(withTimeout(60_000) { koin.get<InitLibrariesUseCase>().initRepositories() })
        }
        // Taken from the graph rather than through koinViewModel, so no composition exists and
        // dispatchViewAdded is never called in these tests.
        model = koin.get { parametersOf(MainScreenNavigationRoute.request()) }
    }

    @After
    fun tearDown() {
        // The model's coroutines are cancelled before the players are stopped and the graph torn
        // down, so none of its work runs against a stopped graph.
        model.viewModelScope.cancel()
        runBlocking { withTimeout(10_000) { koin.get<MultipleInputPlayerUseCase>().stopAllPlayers() } }
        LocalServers.start()
        AppGraph.stop()
    }

    /**
     * Matches only Buttons and Action configs by title; null or any other config type keeps the
     * wait going.
     */
    private fun waitForDialog(title: String) = waitFor("dialog \"$title\"") {
        when (val d = dialog) {
            is DialogConfig.Buttons -> d.title == title
            is DialogConfig.Action -> d.title == title
            else -> false
        }
    }

    /**
     * Hands the result to the use case that the shown dialog waits on, the same path a tap on a
     * dialog button takes.
     */
    private fun answer(result: DialogResult) = koin.get<SetDialogResponseUseCase>()(result)

    /**
     * The login deeplink must be handled, or the test fails; later calls switch the logged-in
     * user.
     */
    private fun login(user: String) = runBlocking {
        assertTrue(koin.get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink(user)))
    }

    /** A custom board of the logged-in user holding [resources], selected on the grid. */
    private fun customBoard(name: String, vararg resources: String): VMSoundboard = runBlocking {
        // Every resource add must succeed; the refresh then selects the new board by id, and the
        // !! fails the test if the refresh returns null or selects no board.
        val id = koin.get<CreateCustomSoundboardUseCase>()(name, "").id
        resources.forEach { assertTrue(koin.get<AddResourceToCustomSoundboardUseCase>()(id, it)) }
        withTimeout(30_000) { grid.refreshData(selectSoundboardBlock = { boards -> boards.firstOrNull { it.id == id } }) }!!.selectedSoundboard!!
    }

    @Test
    fun selectorSheetSwitchesTheSoundboard() {
        // Opening and closing the sheet are checked at once, but the grid's switch to the chosen
        // board is asynchronous, hence the wait.
        model.onSoundboardSelectorTap()
        assertTrue(model.showSoundboardsSelectorSheet.value)

        model.onSoundboardSelected(state.soundboards!!.single { it.id == "static-board-2" })
        assertFalse(model.showSoundboardsSelectorSheet.value)
        waitFor("the second board on the grid") { model.gridManagerState.value.selectedSoundboard?.id == "static-board-2" }
    }

    @Test
    fun stopAllWithNothingPlayingPlaysTheSelectedSound() {
        // The wait needs the counter at exactly one play; a count that jumped past one would time
        // out.
        val played = koin.get<PlayedSoundsCounterUseCase>()
        val hello = state.soundboards!!.single { it.id == "static-board-2" }.sounds.single { it.name == "Hello Animals 11" }
        // Selection finishes under runBlocking before the tap, so the stop button finds a selected
        // sound.
        runBlocking { grid.selectSound(hello) }
        // Nothing playing (prepare mode): the stop button plays the selected sound.
        model.onStopAllSoundsButtonTap()
        waitFor("the selected sound played") { played.get() == 1 }
    }

    @Test
    fun failedRefreshShowsErrorDialogAndRetriesOnAccept() {
        // With the servers down the refresh fails, which raises the grid error dialog.
        LocalServers.stop()
        model.dispatchRefresh()
        waitForDialog(Lokalise.gridInitErrorDialogTitle)
        // Each accept retries, failing again (a new dialog, which may come at once) while the servers are away.
        val first = dialog
        answer(DialogResult.UserInteracted.Positive())
        waitFor("the dialog again") { dialog.let { it != null && it !== first } }
        waitForDialog(Lokalise.gridInitErrorDialogTitle)

        // Servers return before the second accept, so that retry succeeds and no new dialog
        // follows.
        LocalServers.start()
        answer(DialogResult.UserInteracted.Positive())
        waitFor("the dialog to close") { dialog == null }
        // The extra refresh confirms the restored servers deliver the expected three boards in
        // order.
        assertEquals(listOf("static-board-1", "static-board-2", "trending"), runBlocking { withTimeout(30_000) { grid.refreshData() } }!!.soundboards!!.map { it.id })
        assertNull(dialog)
    }

    @Test
    fun gridSizeIsChosenFromTheSettingsSheetAndStored() {
        // Picking the grid-size entry swaps sheets: the grid-size sheet opens and the settings
        // sheet closes.
        model.onSettingsTap()
        model.onSettingsGridSizeSelected()
        waitFor("the grid size sheet") { model.showGridItemSizeSheet.value }
        assertFalse(model.showSettingsSheet.value)

        model.onGridSizeSelected(GridItemSize.Small)
        waitFor("the sheet to close") { !model.showGridItemSizeSheet.value }
        assertEquals(GridItemSize.Small, model.gridSizeSelected.value)
        // Stored: the app's next graph starts with it.
        koin = AppGraph.start(activity)
        assertEquals(GridItemSize.Small, koin.get<UserSettingGridSizeUseCase>()().value)
    }

    @Test
    fun deleteSoundAsksFirstThenRemovesItFromTheBoard() {
        login("sound-owner")
        val board = customBoard("Mine", "snd-airhorn", "snd-drumroll")
        val airhorn = board.sounds.single { it.id == "snd-airhorn" }

        // The contextual menu opens the options sheet and records which sound it shows.
        model.onGridContextualMenuButtonTap(airhorn)
        assertTrue(model.showSoundOptionsSheet.value)
        assertEquals(airhorn, model.showingOptionsOfSound.value)

        // Delete closes the options sheet and asks first; Negative leaves the board unchanged, and
        // only the second request, answered Positive, removes the sound.
        model.onDeleteSoundButtonTap(airhorn)
        waitForDialog(Lokalise.soundboardScreenDeleteSoundConfirmationTitle)
        assertFalse(model.showSoundOptionsSheet.value)
        answer(DialogResult.UserInteracted.Negative())
        waitFor("the dialog to close") { dialog == null }

        model.onDeleteSoundButtonTap(airhorn)
        waitForDialog(Lokalise.soundboardScreenDeleteSoundConfirmationTitle)
        answer(DialogResult.UserInteracted.Positive())
        waitFor("the grid without the sound") { state.selectedSoundboard?.sounds?.map { it.id } == listOf("snd-drumroll") }
    }

    @Test
    fun shareSoundOpensTheShareSheetWithTheSoundFile() {
        // Taken from the board selected at start-up, with no login.
        val ding = state.selectedSoundboard!!.sounds.single { it.name == "Ding" }
        model.onShareSoundButtonTap(ding)

        // Polls the shadow activity for the next launch-for-result and keeps its intent; the wait
        // allows up to 60 seconds.
        val chooser = run {
            var started: Intent? = null
            waitFor("the share sheet", 60_000) { shadowOf(activity).nextStartedActivityForResult?.intent?.also { started = it } != null }
            started!!
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // A sound with a picture is shared as a video: the picture with a tag image over it, and the sound.
        assertEquals("video/mp4", send.type)
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)
        assertNotNull(stream)
        // The shared file (FileProvider's "shared" root in the files folder) as the machine's ffprobe reads it.
        val streams = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,codec_type", "-of", "csv=p=0",
            java.io.File(activity.filesDir, stream!!.path!!).path).start().inputStream.bufferedReader().readLines()
        // Sorted so the assertion does not depend on the order of the file's streams.
        assertEquals(listOf("aac,audio", "h264,video"), streams.sorted())
        // The loader shown while the file is prepared must be gone once the sheet opens.
        assertFalse(koin.get<IsLoaderVisibleUseCase>()())
        // Delivering a result completes the pending launch, so the launcher's callback runs before
        // tearDown.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())
    }

    @Test
    fun renameSheetCutsTheNameAndRenamesTheBoard() {
        login("renamer")
        val board = customBoard("Old name")

        // The edit sheet opens holding the board's current name.
        model.onEditSoundboardSelected(board)
        waitFor("the edit sheet") { model.showEditSoundboardSheet.value }
        assertEquals("Old name", model.soundboardName.value)
        // An empty name disables Update; 53 characters are cut to the 50-character limit; "New
        // name" has 8 characters, so the counter reads 8/50 and Update is enabled.
        model.setSoundboardName("")
        waitFor("update off for an empty name") { !model.updateSoundboardButtonEnabled.value }
        model.setSoundboardName("N".repeat(53))
        waitFor("the name cut to 50") { model.soundboardName.value.length == 50 }
        model.setSoundboardName("New name")
        waitFor("the counter") { model.nameCharInfo.value == "8/50" && model.updateSoundboardButtonEnabled.value }

        // The rename shows on the grid's list of boards first, and the sheet closes after.
        model.onEditSoundboardOkButtonTap()
        waitFor("the grid with the new name") { state.soundboards!!.single { it.id == board.id }.name == "New name" }
        waitFor("the sheet to close") { !model.showEditSoundboardSheet.value }
    }

    @Test
    fun inviteSheetListsFollowersRemovesOneAndSharesTheLink() {
        login("host")
        val board = customBoard("Party")
        val invite = model.inviteToSoundboardViewModel
        // Generated while the host is logged in; the friend joins with the part after
        // "invite_token=".
        val link = runBlocking { koin.get<GenerateShareLinkUseCase>()(board.id) }
        // A friend joins with the link's token, then the owner comes back.
        login("friend")
        runBlocking { koin.get<JoinSharedSoundboardUseCase>()(link.substringAfter("invite_token=")) }
        login("host")
        // The host's refresh selects the party board again, so the invite sheet works on it.
        runBlocking { withTimeout(30_000) { grid.refreshData(selectSoundboardBlock = { boards -> boards.firstOrNull { it.id == board.id } }) } }

        model.onInviteTap()
        assertTrue(model.showInviteSheet.value)
        waitFor("the friend listed") { invite.followers.value.map { it.id } == listOf("friend") }

        // The wait also needs loading off, so the empty list is the result of the removal and not
        // a reload in progress.
        invite.onRemoveFollowerTap(board.id, "friend")
        waitFor("no followers") { invite.followers.value.isEmpty() && !invite.isLoading.value }

        invite.onShareInviteTap(board.id)
        var chooser: Intent? = null
        waitFor("the share sheet") { shadowOf(activity).nextStartedActivityForResult?.intent?.also { chooser = it } != null }
        val text = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must end with a space and then the link; the text itself is the failure
        // message.
        assertTrue(text, text.endsWith(" $link"))
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())
    }

    @Test
    fun audioSettingsSheetChangesAndStoresTheMicrophoneSensitivity() {
        // The realtime engine's start-up (behind the licence check) loads the settings.
        runBlocking { assertTrue(koin.get<SyravanUSDKAudioSettingsUseCase>().initialize()) }
        model.onAudioSettingsSelected()
        waitFor("the audio settings sheet") { model.showAudioSettingsSheet.value }

        // Both sides use the same float literal, so exact equality holds.
        model.audioSettingsViewModel.onMicrophoneSensitivityChanged(0.7f)
        waitFor("the new sensitivity") { model.audioSettingsViewModel.audioSettings.value?.inputGain == 0.7f }
        // Stored: the next start loads it.
        koin = AppGraph.start(activity)
        runBlocking { assertTrue(koin.get<SyravanUSDKAudioSettingsUseCase>().initialize()) }
        assertEquals(0.7f, koin.get<SyravanUSDKAudioSettingsUseCase>().audioSettings.value!!.inputGain)
    }
}
