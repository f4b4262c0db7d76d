package net.syravan.soundboard.domain.usecases

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.appstores.CheckShowInAppReviewUseCase
import net.syravan.soundboard.domain.usecases.dialogs.GetCurrentDialogConfigUseCase
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

/**
 * The rate prompt the main screen checks after each played sound: the ask-review dialog is due
 * at 101 plays, then every 1001. (Counts that only reach the store's review flow,
 * multiples of 110, are left out: that flow needs Play services.)
 */
@RunWith(RobolectricTestRunner::class)
class RatePromptTest {

    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = AppGraph.start()
        // The dialog texts come from the localization the app loads at start-up.
        assertTrue(koin.get<InitLocalizationUseCase>()())
    }

    @After
    fun tearDown() = AppGraph.stop()

    /** Runs the check at the current count; answers the ask-review dialog if it comes up, and says whether it did. */
    private fun promptShown(answer: DialogResult = DialogResult.Dismissed.DismissedByCode()): Boolean = runBlocking {
        val dialog = koin.get<GetCurrentDialogConfigUseCase>()()
        val check = async(Dispatchers.Default) { koin.get<CheckShowInAppReviewUseCase>()() }
        withTimeout(10_000) { while (!check.isCompleted && dialog.value == null) delay(5) }
        val shown = dialog.value
        if (shown != null) {
            assertEquals(Lokalise.askReviewDialogTitle, (shown as DialogConfig.Buttons).title)
            koin.get<SetDialogResponseUseCase>()(answer)
        }
        withTimeout(10_000) { check.await() }
        assertNull(dialog.value)
        shown != null
    }

    @Test
    fun thousandAndFirstPlayAsksForReview() {
        val counter = koin.get<PlayedSoundsCounterUseCase>()
        repeat(1000) { counter.increment() }
        assertEquals(false, promptShown())
        counter.increment()
        assertEquals(1001, counter.get())
        // Tapping outside closes it (the answer is only tracked).
        assertEquals(true, promptShown(DialogResult.Dismissed.TappedOutside()))
    }

    @Test
    fun promptIsDueOnlyOnItsCounts() {
        val counter = koin.get<PlayedSoundsCounterUseCase>()
        val due = listOf(0, 1, 100, 101, 202, 1000, 1001, 1010, 2002).filter { counter.set(it); promptShown() }
        assertEquals(listOf(101, 1001, 2002), due)
    }
}
