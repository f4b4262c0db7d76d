package net.syravan.soundboard.presentation.soundboards

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.app.ui.dialogs.AddSoundsToSoundboardDialog
import net.syravan.soundboard.app.ui.dialogs.AddVoiceToSoundboardDialog
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import net.syravan.soundboard.presentation.soundboards.models.search.MainSoundboardSearchSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** Community sounds and voices search on the main screen, adding a found sound and a voice to the user's soundboard, and a voice refused by a full board. */
class MainScreenSearchViewModelTest : AppScreenTest() {

    private lateinit var search: MainScreenSearchViewModel

    /** The main screen's view model as the navigator opens it; the app's add-sounds dialog shows when asked. */
    private fun openSearch() {
        lateinit var model: MainScreenViewModel
        show {
            model = koinViewModel { parametersOf(MainScreenNavigationRoute.request()) }
            val dialog by get<IDialogsManager>().currentDialogConfig.collectAsState()
            when (val shown = dialog) {
                is DialogConfig.AddSoundToSoundboards -> AddSoundsToSoundboardDialog(dialogData = shown, dialogResponseUseCase = get())
                is DialogConfig.AddVoiceToSoundboard -> AddVoiceToSoundboardDialog(dialogData = shown, dialogResponseUseCase = get())
                else -> {}
            }
        }
        compose.runOnIdle { model.dispatchViewAdded() }
        search = model.searchViewModel
        waitFor("the models to start") { search.lifecycleState.value == VMViewModelState.STARTED }
        waitFor("sound categories") { search.soundCategoriesList.value.size > 1 }
    }

    private fun logIn(user: String) = runBlocking {
        assertTrue(get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink(user)))
        val grid = get<GridManagerUseCase>()
        waitFor("the user's voices") { grid.allVoices.value.none { it.id == "clean" } }
    }

    @Test
    fun searchPagesFiltersByQueryAndCategoryAndResetsOnClose() {
        openSearch()
        assertEquals(listOf("All", "memes", "animals", "games", "music", "speech"), search.soundCategoriesList.value.map { it.id })
        assertEquals(MainSoundboardSearchSource.Sounds, search.selectedSearchSource.value)

        // Opening search lists the first page anew (replacing the listing that the screen's start
        // made, which comes first); scrolling to the end appends the next one.
        waitFor("the start's listing") { search.gridSounds.value.size == 60 }
        val started = search.gridSounds.value
        compose.runOnIdle { search.onSearchFieldActiveChange(true) }
        waitFor("the first page") { search.gridSounds.value !== started && search.gridSounds.value.size == 60 }
        compose.runOnIdle { search.onScrollEnd() }
        waitFor("the second page") { search.gridSounds.value.size == 120 }
        assertEquals(120, search.gridSounds.value.map { it.id }.toSet().size)
        // Choosing the source lists its first page again (shuffled, as the listing is).
        val firstPage = search.gridSounds.value.take(60).map { it.id }.toSet()
        compose.runOnIdle { search.onSearchSourceSelectorTap(MainSoundboardSearchSource.Sounds) }
        waitFor("the first page again") { search.gridSounds.value.map { it.id }.toSet() == firstPage }

        // A query starts again from page one; a category narrows it.
        compose.runOnIdle { search.onQueryChange("bonk") }
        waitFor("sounds for the query") { search.gridSounds.value.size == 10 && search.gridSounds.value.all { it.name.startsWith("Bonk ") } }
        val animals = search.soundCategoriesList.value.first { it.id == "animals" }
        compose.runOnIdle { search.onSoundCategoryTap(animals) }
        waitFor("sounds of the category") { search.gridSounds.value.map { it.name } == listOf("Bonk Animals 51", "Bonk Animals 116") }

        // A tapped result is selected (and previewed); closing search clears query, results and selection.
        val tapped = search.gridSounds.value.first()
        compose.runOnIdle { search.onGridCellTap(tapped) }
        waitFor("the selection") { search.selectedSoundItem.value?.sound == tapped }
        compose.runOnIdle { search.onSearchFieldActiveChange(false) }
        waitFor("the reset") { search.gridSounds.value.isEmpty() && search.selectedSoundItem.value == null }
        assertEquals("", search.searchQuery.value)
    }

    @Test
    fun loggedInUserSearchesVoicesAndAddsACommunitySoundAndAVoiceToHisSoundboard() {
        logIn("search-user")
        val grid = get<GridManagerUseCase>()
        val board = runBlocking { get<CreateCustomSoundboardUseCase>()("Mine", "") }
        runBlocking { grid.refreshData() }
        openSearch()

        // Logged in, search opens on voices: the user's voices, enabled ones first (Free); a category filters them.
        assertEquals(MainSoundboardSearchSource.Voices, search.selectedSearchSource.value)
        compose.runOnIdle { search.onSearchFieldActiveChange(true) }
        waitFor("voices") { search.gridVoices.value.isNotEmpty() }
        val flags = search.gridVoices.value.map { it.attributes.enabled }
        assertEquals(flags.sortedDescending(), flags)
        val fun_ = search.voiceCategoriesList.value.first { it.id == "fun" }
        compose.runOnIdle { search.onVoiceCategoryTap(fun_) }
        waitFor("voices of the category") { search.gridVoices.value.map { it.id }.toSet() == setOf("voice-robot", "voice-chipmunk") }

        // Back to sounds: the selected result goes to the only soundboard that takes sounds, through the add dialog.
        compose.runOnIdle { search.onSearchSourceSelectorTap(MainSoundboardSearchSource.Sounds) }
        waitFor("sounds") { search.gridSounds.value.size == 60 }
        val sound = search.gridSounds.value.first()
        compose.runOnIdle { search.onGridCellTap(sound) }
        waitFor("the selection") { search.selectedSoundItem.value?.sound == sound }
        assertTrue(grid.selectedSoundboard!!.capabilities.canAddNewSounds != VMSoundboard.Capabilities.AddNewItemsCapability.Yes)
        compose.runOnIdle { search.onAddSoundToSoundboardButtonTap() }
        val dialogs = get<IDialogsManager>()
        waitFor("the add dialog") { (dialogs.currentDialogConfig.value as? DialogConfig.AddSoundToSoundboards)?.soundboardsIds == listOf(board.id) }
        waitFor("the import to end", 30_000) { dialogs.currentDialogConfig.value == null }
        waitFor("the sound in the soundboard", 30_000) {
            grid.soundboards.orEmpty().firstOrNull { it.id == board.id }?.sounds?.map { it.name } == listOf(sound.name)
        }
        waitFor("search to close") { !search.searchIsActive.value }
        // The grid shows that board as reloaded, with the sound.
        assertEquals(board.id, grid.selectedSoundboard?.id)
        assertEquals(listOf(sound.name), grid.selectedSoundboard!!.sounds.map { it.name })

        // A voice from the results goes to the selected board, which takes it, through its add dialog.
        compose.runOnIdle { search.onSearchFieldActiveChange(true) }
        compose.runOnIdle { search.onSearchSourceSelectorTap(MainSoundboardSearchSource.Voices) }
        waitFor("voices") { search.gridVoices.value.any { it.id == "voice-robot" } }
        compose.runOnIdle { search.onGridCellTap(search.gridVoices.value.first { it.id == "voice-robot" }) }
        waitFor("the voice selected") { search.selectedVoiceItem.value?.voice?.id == "voice-robot" }
        compose.runOnIdle { search.onAddVoiceToSoundboardButtonTap() }
        waitFor("the voice's add dialog") { dialogs.currentDialogConfig.value is DialogConfig.AddVoiceToSoundboard }
        waitFor("the voice on the grid's board", 30_000) { grid.selectedSoundboard?.voices?.map { it.id } == listOf("voice-robot") }
        assertEquals(board.id, grid.selectedSoundboard?.id)
    }

    @Test
    fun voiceAddToAFullBoardFailsAndLeavesTheBoardAsItIs() {
        logIn("full-user")
        val grid = get<GridManagerUseCase>()
        val board = runBlocking { get<CreateCustomSoundboardUseCase>()("Full", "") }
        // A free user's board holds ten items at most.
        addSilentSounds(board.id, *Array(10) { "tick $it" })
        runBlocking { grid.refreshData() }
        openSearch()

        compose.runOnIdle { search.onSearchFieldActiveChange(true) }
        waitFor("voices") { search.gridVoices.value.any { it.id == "voice-robot" } }
        compose.runOnIdle { search.onGridCellTap(search.gridVoices.value.first { it.id == "voice-robot" }) }
        waitFor("the voice selected") { search.selectedVoiceItem.value?.voice?.id == "voice-robot" }
        compose.runOnIdle { search.onAddVoiceToSoundboardButtonTap() }
        val dialogs = get<IDialogsManager>()
        waitFor("the voice's add dialog") { dialogs.currentDialogConfig.value is DialogConfig.AddVoiceToSoundboard }
        // The server refuses the eleventh item; the dialog closes with that error and search ends.
        waitFor("search to close") { dialogs.currentDialogConfig.value == null && !search.searchIsActive.value }
        val shown = grid.soundboards.orEmpty().single { it.id == board.id }
        assertEquals(10, shown.sounds.size)
        assertTrue(shown.voices.isEmpty())
    }
}
