/*
 * Resolves every bean definition the app's Koin graph holds and reports each one that fails. The
 * test starts LocalServers and builds a FragmentActivity for the graph. It sets the language, then
 * collects the distinct definitions from the instance registry. Each definition is fetched with a
 * navigation-request parameter chosen by type name. Every failure is gathered with its root cause
 * so that one assertion lists all of them.
 */
package net.syravan.soundboard.di

import androidx.fragment.app.FragmentActivity
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.EditSoundboardScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's Koin graph, started as MainActivity starts it, resolves every definition it holds, so
 * no injection in the app is left without a provider.
 */
@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {

    @After
    fun tearDown() = AppGraph.stop()

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolves() {
        LocalServers.start()
        // A FragmentActivity is passed explicitly, in place of AppGraph's default
        // ComponentActivity.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val koin = AppGraph.start(activity)
        // Start-up sets the language before any screen's view model reads its texts.
        koin.get<InitLocalizationUseCase>().invoke()

        val definitions: List<BeanDefinition<*>> =
            koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // A floor on the count keeps an empty or partly loaded registry from passing vacuously.
        assertTrue("graph has ${definitions.size} definitions", definitions.size > 100)

        val failures = definitions.mapNotNull { def ->
            // View models built from a screen take that screen's navigation request; the others
            // ignore the parameter.
            val params = parametersOf(requestFor(def.primaryType.simpleName))
            // runCatching keeps one failing definition from hiding the others; the qualifier
            // selects among definitions of the same type.
            runCatching { koin.get<Any>(def.primaryType, def.qualifier) { params } }
                .exceptionOrNull()
                ?.let { "${def.primaryType.qualifiedName} (${def.qualifier}): ${rootCause(it)}" }
        }
        // The joined failure lines become the assertion message, so a failing run names every
        // unresolved definition.
        assertEquals(failures.joinToString("\n"), 0, failures.size)
    }

    /**
     * Matching is by simple class name; a null name (anonymous types) falls through to the root
     * request.
     */
    private fun requestFor(type: String?): NavigationRequest<*> = when (type) {
        "EditSoundScreenViewModel" -> NavigationRequest(EditSoundScreenNavigationRoute, null)
        "EditSoundboardScreenViewModel" ->
            EditSoundboardScreenNavigationRoute.request(EditSoundboardScreenNavigationRoute.Args("sb-1", "Memes"))
        "WebViewScreenViewModel" -> NavigationRequest(WebViewScreenNavigationRoute, null)
        else -> INavigator.ROOT_REQUEST
    }

    private fun rootCause(t: Throwable): String {
        var c = t
        // Walks to the deepest cause; the identity check stops on a throwable that lists itself as
        // its own cause.
        while (c.cause != null && c.cause !== c) c = c.cause!!
        // A lone exception prints as itself; a wrapper around an IllegalStateException prints as
        // "wrapper <- IllegalStateException…".
        return if (c === t) "$t" else "$t <- $c"
    }
}
