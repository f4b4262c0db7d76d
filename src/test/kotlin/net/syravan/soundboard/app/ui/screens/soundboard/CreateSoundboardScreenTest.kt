/*
 * Logs in, takes the main view model from the base class's mainModel, and registers only the
 * create screen's route with showNav. It then starts creation through the main view model, types a
 * name and taps Create. The test passes when the grid's selected board has the new name and the
 * create screen's title is gone.
 */
package net.syravan.soundboard.app.ui.screens.soundboard

import android.view.WindowManager.LayoutParams
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.navigation.CreateSoundBoardScreenNavigationRoute
import org.junit.Assert.assertEquals
import org.junit.Test

/** "+" in the soundboard selector opens the create screen; the new board comes back selected. */
class CreateSoundboardScreenTest : SoundboardScreenTest() {

    @Test
    fun createdSoundboardIsSelectedOnTheGrid() {
        login("creator")
        val main = mainModel()
        showNav(CreateSoundBoardScreenNavigationRoute) { CreateSoundboardScreen(it) }

        // Calling the view model here has the same effect as tapping "+" in the selector.
        main.onCreateSoundboardSelected()
        waitForText(Lokalise.createSoundboardScreenTitle)
        // The screen does not ask to resize, so the window pans to the name field above the keyboard.
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_PAN, compose.activity.window.attributes.softInputMode and LayoutParams.SOFT_INPUT_MASK_ADJUST)
        // Create is disabled while the name field is empty.
        compose.onNodeWithText(Lokalise.createSoundboardCreateButton).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("Road trip")
        compose.onNodeWithText(Lokalise.createSoundboardCreateButton).performClick()

        waitFor("the new board selected") { grid.state.value.selectedSoundboard?.name == "Road trip" }
        // The title disappearing shows the create screen has left the stack after the board was
        // created.
        waitFor("back on the start screen") { compose.onAllNodesWithText(Lokalise.createSoundboardScreenTitle).fetchSemanticsNodes().isEmpty() }
    }
}
