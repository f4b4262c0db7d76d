package net.syravan.soundboard.app.ui.screens.soundboard

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.navigation.CreateSoundBoardScreenNavigationRoute
import org.junit.Test

/** "+" in the soundboard selector opens the create screen; the new board comes back selected. */
class CreateSoundboardScreenTest : SoundboardScreenTest() {

    @Test
    fun createdSoundboardIsSelectedOnTheGrid() {
        login("creator")
        val main = mainModel()
        showNav(CreateSoundBoardScreenNavigationRoute) { CreateSoundboardScreen(it) }

        main.onCreateSoundboardSelected()
        waitForText(Lokalise.createSoundboardScreenTitle)
        compose.onNodeWithText(Lokalise.createSoundboardCreateButton).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("Road trip")
        compose.onNodeWithText(Lokalise.createSoundboardCreateButton).performClick()

        waitFor("the new board selected") { grid.state.value.selectedSoundboard?.name == "Road trip" }
        waitFor("back on the start screen") { compose.onAllNodesWithText(Lokalise.createSoundboardScreenTitle).fetchSemanticsNodes().isEmpty() }
    }
}
