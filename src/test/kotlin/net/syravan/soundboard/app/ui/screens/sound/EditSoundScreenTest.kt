/*
 * Drives EditSoundScreenViewModel through setName and onThumbnailSearchTextChanged while the
 * screen is composed, and checks its state flows. These are the thumbnail list, selected image,
 * search text, name and save flag. The order of steps matters: the thumbnail search follows the
 * name only until the search text is edited, after which a new name leaves the search alone.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** Editing a new sound: thumbnails from the tenor stand-in (trending, then by name) and the name rule. */
class EditSoundScreenTest : AppScreenTest() {

    @Test
    fun newSoundGetsThumbnailsByNameAndItsNameIsCut() {
        lateinit var model: EditSoundScreenViewModel
        show {
            // Three null arguments open the editor for a new sound with nothing preset.
            val request = EditSoundScreenNavigationRoute.request(EditSoundScreenNavigationRoute.Args(null, null, null))
            model = koinViewModel { parametersOf(request) }
            EditSoundScreen(request, model)
        }
        // Without a name: trending thumbnails, the first picked, save still off.
        waitFor("trending thumbnails") { model.thumbnails.value.size == EditSoundScreenViewModel.THUMBNAILS_COUNT }
        val first = model.thumbnails.value.first()
        // The first trending thumbnail's tiny GIF preview URL is selected by default.
        assertEquals(first.formats.tinygifpreview.url, model.selectedImageUrl.value)
        assertFalse(model.saveButtonEnabled.value)

        // The name drives the thumbnail search until the search text is edited.
        compose.runOnIdle { model.setName("party") }
        waitFor("thumbnails for the name") { model.thumbnails.value.map { it.title } == listOf("Party GIF") }
        assertEquals("party", model.thumbnailSearchText.value)
        // The selection stays on the first trending thumbnail even though the list now holds
        // different results.
        assertEquals(first.formats.tinygifpreview.url, model.selectedImageUrl.value)
        // The save button turns on only once the sound has a name.
        waitFor("save to turn on") { model.saveButtonEnabled.value }

        compose.runOnIdle { model.onThumbnailSearchTextChanged("dog") }
        waitFor("thumbnails for the search text") { model.thumbnails.value.map { it.title } == listOf("Dog GIF") }
        compose.runOnIdle { model.setName("A name longer than twenty") }
        // The 25-character name is cut to its first 20 characters: "A name longer than t".
        waitFor("the name to be cut") { model.soundName.value == "A name longer than t" }
        // The search text stays "dog", because it was edited directly.
        assertEquals("dog", model.thumbnailSearchText.value)
        assertTrue(model.saveButtonEnabled.value)
    }
}
