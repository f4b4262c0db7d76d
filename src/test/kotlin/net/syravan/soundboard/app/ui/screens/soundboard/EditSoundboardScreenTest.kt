/*
 * Opens the edit-soundboard screen through the navigator the way a caller would, as a for-result
 * request holding a new custom board's id and name. The result is awaited on a background
 * coroutine while the test replaces the name text and taps save. Once the deferred completes, the
 * returned name and the name on a freshly refreshed grid must both be the new one.
 */
package net.syravan.soundboard.app.ui.screens.soundboard

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.navigation.EditSoundboardScreenNavigationRoute
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import org.junit.Assert.assertEquals
import org.junit.Test

/** The edit-soundboard route: the name is changed on the server and handed back to the opener. */
class EditSoundboardScreenTest : SoundboardScreenTest() {

    @Test
    fun savedNameRenamesTheBoardAndComesBack() {
        login("editor")
        val board = customBoard("Before")
        showNav(EditSoundboardScreenNavigationRoute) { EditSoundboardScreen(it) }

        val request = EditSoundboardScreenNavigationRoute.request(EditSoundboardScreenNavigationRoute.Args(board.id, board.name))
        // The call suspends until the screen returns, so it runs on Dispatchers.Default and leaves
        // the test thread free to drive the UI.
        val opened = CoroutineScope(Dispatchers.Default).async { get<NavigateToForResultUseCase>().invoke<String>(request) }
        waitForText("Before")
        compose.onNode(hasSetTextAction()).performTextReplacement("After")
        compose.onNodeWithText(Lokalise.editButtonSaveChanges).performClick()

        waitFor("the screen to close") { opened.isCompleted }
        assertEquals("After", runBlocking { opened.await() })
        assertEquals("After", runBlocking { grid.refreshData() }!!.soundboards!!.single { it.id == board.id }.name)
    }
}
