package net.syravan.soundboard.app.ui.screens.soundboard

import androidx.compose.runtime.Composable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.junit.Assert.assertTrue
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform

/**
 * Soundboard screens as the navigator opens them: the app's navigation root holding an empty start
 * screen and the screens under test, with a signed-in user and the main screen's view model from the graph.
 */
abstract class SoundboardScreenTest : AppScreenTest() {

    protected val grid get() = get<GridManagerUseCase>()

    protected fun login(user: String) = runBlocking {
        assertTrue(get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink(user)))
    }

    /** A custom board of the signed-in user, on the reloaded grid (the board at [select] selected). */
    protected fun customBoard(name: String, select: (List<VMSoundboard>) -> VMSoundboard? = { null }): VMSoundboard = runBlocking {
        val id = get<CreateCustomSoundboardUseCase>()(name, "").id
        withTimeout(30_000) { grid.refreshData(selectSoundboardBlock = select) }!!.soundboards!!.single { it.id == id }
    }

    protected fun mainModel(): MainScreenViewModel =
        KoinPlatform.getKoin().get { parametersOf(MainScreenNavigationRoute.request()) }

    /** The navigation root with an empty start screen and [route]'s screen. */
    protected fun showNav(route: NavigationRoute<*>, screen: @Composable (NavigationRequest<*>) -> Unit) = showNav(mapOf(route to screen))
}
