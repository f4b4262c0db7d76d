package net.syravan.soundboard.app.ui

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.main.AnimatedPreloader
import net.syravan.soundboard.app.ui.screens.update.UpdateAppScreen
import net.syravan.soundboard.app.ui.theme.AppTheme
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.navigation.UpdateAppScreenNavigationRoute
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's resources load where its screens draw them: the initial loading screen's Lottie
 * spinner (raw/android_splash_spin), and the update screen's painterResource image and its texts
 * in the Replica font (res/font).
 */
@RunWith(RobolectricTestRunner::class)
class ScreenResourcesTest {

    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @After
    fun tearDown() = AppGraph.stop()

    @Test
    fun lottieDrawableAndFontResourcesRender() {
        AppGraph.stop()
        // The app's start-up sets the language before any screen reads a text.
        AppGraph.start(compose.activity).get<InitLocalizationUseCase>().invoke()
        // The spinner animates forever: the test clock moves only when the test advances it.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            AppTheme {
                Box {
                    UpdateAppScreen(UpdateAppScreenNavigationRoute.request())
                    AnimatedPreloader(Modifier.testTag("preloader"))
                }
            }
        }

        compose.mainClock.advanceTimeBy(500)
        // The spinner takes the size of its composition once the raw resource is parsed.
        compose.waitUntil(10_000) {
            compose.onNodeWithTag("preloader").getBoundsInRoot().let { it.right > it.left }
        }
        compose.onNodeWithTag("preloader").assertIsDisplayed()

        val title = compose.onNodeWithText(Lokalise.updateRequiredTitle).assertIsDisplayed().getBoundsInRoot()
        val description = compose.onNodeWithText(Lokalise.updateRequiredDescription).assertExists().getBoundsInRoot()
        compose.onNodeWithTag("UpdateAppRequiredDownloadButton").assertExists()
        // Between title and description: two 24 dp spacers and the update_required image.
        assertTrue("image drawn between $title and $description", description.top - title.bottom > 48.dp)
    }
}
