package net.syravan.lokalise

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LokaliseTest {

    @Test
    fun languageSelectionAndFormatting() {
        // Every language code the object reads has a table, so the object initialises.
        listOf("de", "pt", "en", "it", "en_GB", "fr", "es_US", "es", "ar").forEach {
            assertTrue(it, Lokalise.keys.containsKey(it))
        }

        // With no current language, the fallback's table is read.
        Lokalise.fallbackLang = "en"
        assertEquals(Lokalise.en["addSoundSheetTitle"], Lokalise.addSoundSheetTitle)

        // An unknown code is ignored and the language stays as it was.
        Lokalise.currentLang = "fr"
        Lokalise.currentLang = "xx"
        assertEquals("fr", Lokalise.currentLang)

        // Placeholders are filled from the arguments in order.
        assertEquals("Memes by Ana", Lokalise.soundboardSelectorTitleAndCreator("Memes", "Ana"))
        assertEquals("12/30", Lokalise.editSoundNameTextfieldCharacters(current = "12", max = "30"))
    }
}
