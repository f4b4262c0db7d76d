/*
 * Tests the main screen's grid and sheets through the SoundboardScreenTest base, whose login,
 * customBoard, addSilentSounds, showNav and grid members prepare the data. Most tests compose
 * MainScreen directly through openMain, which keeps its view model in model. The rename test uses
 * showNav, so the editor can open and close over the main screen. Checks read state from the
 * graph: grid selection, the played counter, dialogs, toasts, the API repository and the
 * clipboard. Tiles and the invite icon have no text or tag of their own, so they are found by
 * their position relative to text nodes.
 */
package net.syravan.soundboard.app.ui.screens.main

import android.content.ClipboardManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.sound.EditSoundScreen
import net.syravan.soundboard.app.ui.screens.soundboard.SoundboardScreenTest
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import net.syravan.soundboard.domain.usecases.navigation.ClearNavigationStackAndNavigateUseCase
import net.syravan.soundboard.domain.usecases.social.GenerateShareLinkUseCase
import net.syravan.soundboard.domain.usecases.toast.GetCurrentToastFlowUseCase
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** The soundboard grid and its sheets: the static content's board, a tapped tile, a board deleted from the selector, the invite link copied, a sound renamed. */
class MainScreenTest : SoundboardScreenTest() {

    /**
     * Set only when openMain's content composes; the rename test never assigns it.
     */
    private lateinit var model: MainScreenViewModel

    /** As the navigator opens it: the view model comes from the graph through koinViewModel. */
    private fun openMain() = show {
        val request = MainScreenNavigationRoute.request()
        // Reassigned on each recomposition, but koinViewModel keeps handing back the instance held
        // by the activity's ViewModelStore, so model stays the same object.
        model = koinViewModel { parametersOf(request) }
        MainScreen(request, model)
    }

    /**
     * Expects the names "Ding" and "Pop" on the board shown before any login.
     */
    @Test
    fun staticSoundboardIsShown() {
        openMain()
        waitForText("Ding")
        waitForText("Pop")
    }

    @Test
    fun tappedSoundPlaysAndIsSelected() {
        openMain()
        waitForText("Ding")
        // The tile's button stands above its title, as tall as it is wide; "Ding" also stands on
        // the trending board, a page away.
        val tiles = compose.onAllNodesWithText("Ding")
        // Each index is tried with assertIsDisplayed; runCatching turns a failed assertion into a
        // skip, so the first visible match wins. first throws if none is displayed.
        val shown = (0 until tiles.fetchSemanticsNodes().size).map { tiles[it] }.first { runCatching { it.assertIsDisplayed() }.isSuccess }
        // The click point is relative to the title node. For a title 100 px wide it lands at (50,
        // -50): half a width above the title's top, the center of the square button above it.
        shown.performTouchInput { click(Offset(width / 2f, -width / 2f)) }
        waitFor("Ding selected") { grid.selectedSound?.name == "Ding" }
        // One tap gives a count of 1, assuming the counter starts at zero in each test.
        assertEquals(1, get<PlayedSoundsCounterUseCase>().get())
    }

    @Test
    fun ownedBoardIsDeletedFromTheSelectorAfterConfirmation() {
        login("deleter")
        val board = customBoard("Doomed")
        openMain()
        // runOnIdle calls the view model on the UI thread once composition is idle, which opens
        // the selector sheet without a touch.
        compose.runOnIdle { model.onSoundboardSelectorTap() }
        waitForText("Doomed")

        // The board's tile holds its edit and delete buttons, delete last.
        compose.onAllNodes(hasClickAction() and hasParent(hasText("Doomed"))).onLast().performClick()
        val dialogs = get<IDialogsManager>()
        // Waits for a Buttons dialog whose title is the delete-board title; other dialogs are
        // ignored.
        waitFor("the confirm dialog") { (dialogs.currentDialogConfig.value as? DialogConfig.Buttons)?.title == Lokalise.deleteSoundboardDialogTitle }
        // The positive answer confirms the deletion.
        get<SetDialogResponseUseCase>()(DialogResult.UserInteracted.Positive())
        waitFor("the board gone from the sheet") { compose.onAllNodesWithText("Doomed").fetchSemanticsNodes().isEmpty() }
        waitFor("the deleted toast") { get<GetCurrentToastFlowUseCase>()().value?.text == Lokalise.soundboardDeletedToast }
        // Checks the backend itself, not just the UI: the resources listed for the same user id
        // passed to login no longer include the board. runBlocking waits for the suspend call.
        assertTrue(runBlocking { get<ISyravanAPIRepository>().getAllResources("1.0.0", "deleter") }.none { it.id == board.id })
    }

    @Test
    fun copyLinkPutsTheInviteLinkOnTheClipboard() {
        login("host")
        // The trailing lambda picks the board named Party out of the list it is given.
        val board = customBoard("Party") { boards -> boards.firstOrNull { it.name == "Party" } }
        openMain()
        // The top bar's invite button, an icon, stands right after the board's selector in its row,
        // before settings; the flags file turns it on.
        waitFor("the board selected") { compose.onAllNodes(hasText("Party") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // The selector is the clickable node that carries the board's name; its bounds are
        // root-relative.
        val selector = compose.onNode(hasText("Party") and hasClickAction()).fetchSemanticsNode().boundsInRoot
        // Among all clickable nodes it keeps those with the same top as the selector and a left
        // edge at or past its right edge, and takes the nearest. With a selector right edge of 300
        // and candidates at 310 and 360, it picks 310. minBy throws if nothing qualifies.
        val invite = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.boundsInRoot }
            .filter { it.top == selector.top && it.left >= selector.right }.minBy { it.left }
        // The click goes through the root, whose coordinates match boundsInRoot, so the center can
        // be used as it is.
        compose.onRoot().performTouchInput { click(invite.center) }
        waitForText(Lokalise.inviteToSoundboardCopyLink)

        compose.onNodeWithText(Lokalise.inviteToSoundboardCopyLink).performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // primaryClip stays null until the copy action has written the link.
        waitFor("the link on the clipboard") { clipboard.primaryClip != null }
        // The expected link comes from running GenerateShareLinkUseCase again for the same board
        // id, so this assumes it returns the same string every time.
        assertEquals(runBlocking { get<GenerateShareLinkUseCase>()(board.id) }, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun renamedSoundShowsOnTheGridWhenTheEditorCloses() {
        login("editor")
        val board = customBoard("Mine")
        addSilentSounds(board.id, "door bell")
        // A second board is created; its lambda picks the Mine board out of the list by id.
        customBoard("Other") { boards -> boards.first { it.id == board.id } }
        // The main screen and the sound editor in the app's navigation root.
        showNav(mapOf(
            MainScreenNavigationRoute to { request -> MainScreen(request) },
            EditSoundScreenNavigationRoute to { request -> EditSoundScreen(request) },
        ))
        // Runs on Dispatchers.Default through async, so the test thread can poll the Deferred.
        // isCompleted is true once the call returns or throws.
        val opened = CoroutineScope(Dispatchers.Default).async { get<ClearNavigationStackAndNavigateUseCase>()(MainScreenNavigationRoute.request()) }
        waitFor("the main screen") { opened.isCompleted }
        waitForText("door bell")

        // Long-press the tile, Edit, a new name, Save.
        compose.onNodeWithText("door bell").performTouchInput { longClick(Offset(width / 2f, -width / 2f)) }
        waitForText(Lokalise.sheetOptionEdit)
        compose.onNodeWithText(Lokalise.sheetOptionEdit).performClick()
        waitForText(Lokalise.editSoundScreenSaveButton)
        // The name field comes first; the thumbnail search follows the name.
        compose.onAllNodes(hasSetTextAction() and hasText("door bell"))[0].performTextReplacement("Door chime")
        compose.onNodeWithText(Lokalise.editSoundScreenSaveButton).performClick()

        waitFor("the grid with the new name") {
            // Both conditions are needed: the save button must be gone, showing the editor has
            // closed, and the new name must show on the grid. A visible "Door chime" alone could
            // still be the editor's name field.
            compose.onAllNodesWithText(Lokalise.editSoundScreenSaveButton).fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodesWithText("Door chime").fetchSemanticsNodes().isNotEmpty()
        }
        // The board was given only one sound, so after the rename its name list has exactly one
        // entry.
        assertEquals(listOf("Door chime"), grid.state.value.selectedSoundboard!!.sounds.map { it.name })
    }
}
