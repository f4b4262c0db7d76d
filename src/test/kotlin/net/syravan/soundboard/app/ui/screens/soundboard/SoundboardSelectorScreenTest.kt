/*
 * Gives a signed-in user a Favourites board while keeping static-board-1 selected, takes its Ding
 * sound, and starts the copy from the main screen's view model, which opens the selector. The test
 * ticks the single toggleable row, saves, and waits until the grid's selected board is Favourites
 * containing Ding.
 */
package net.syravan.soundboard.app.ui.screens.soundboard

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.soundboard.selector.SoundboardSelectorScreen
import net.syravan.soundboard.domain.models.navigation.SoundboardSelectorScreenNavigationRoute
import org.junit.Test

/** "Copy to another soundboard" opens the selector; the ticked board gets the sound and is selected. */
class SoundboardSelectorScreenTest : SoundboardScreenTest() {

    @Test
    fun copiedSoundLandsInTheTickedBoard() {
        login("copier")
        // The select block keeps static-board-1 selected after the refresh, so Ding is read from
        // that board.
        customBoard("Favourites") { boards -> boards.first { it.id == "static-board-1" } }
        val ding = grid.state.value.selectedSoundboard!!.sounds.single { it.name == "Ding" }
        val main = mainModel()
        showNav(SoundboardSelectorScreenNavigationRoute) { SoundboardSelectorScreen(it) }

        main.onCopySoundToAnotherSoundboardButtonTap(ding)
        waitForText("Favourites") // the only other board that takes sounds
        val tick = compose.onNode(isToggleable())
        tick.assertIsOff().performClick()
        // Lets the tap recompose before the toggle state is checked.
        compose.waitForIdle()
        tick.assertIsOn()
        compose.onNodeWithText(Lokalise.selectSoundboardSaveButton).performClick()

        waitFor("Favourites selected, with Ding") {
            grid.state.value.selectedSoundboard?.let { b -> b.name == "Favourites" && b.sounds.any { it.name == "Ding" } } == true
        }
    }
}
