/*
 * Checks the settings view model under AppScreenTest: the legal links it lists and the logout
 * flow. open() builds the model in the compose tree and waits until dispatchViewAdded has started
 * it, so each test calls open() before reading the model. The logout test first logs in through
 * the local servers' login deeplink. It then answers the logout dialog twice, negative and then
 * positive, each time waiting for the dialog flow to empty.
 */
package net.syravan.soundboard.presentation.settings

import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.SettingsScreenNavigationRoute
import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.IToastManager
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** The settings screen's model: the legal pages it lists (opened in the web view, see SettingsScreenTest), and logging out. */
class SettingsScreenViewModelTest : AppScreenTest() {

    private lateinit var model: SettingsScreenViewModel

    private fun open() {
        show {
            model = koinViewModel { parametersOf(SettingsScreenNavigationRoute.request()) }
        }
        compose.runOnIdle { model.dispatchViewAdded() }
        waitFor("the model to start") { model.lifecycleState.value == VMViewModelState.STARTED }
    }

    @Test
    fun legalItemsPointAtTheirPages() {
        open()
        val urls = CommonUrls()
        // The about list must hold exactly these five titles and URLs, in this order.
        assertEquals(
            listOf(
                Lokalise.settingsScreenTermsItemTitle to urls.termsUrl,
                Lokalise.settingsScreenCopyrightItemTitle to urls.copyrightPolicyUrl,
                Lokalise.settingsScreenCommunityGuidelinesItemTitle to urls.communityGuidelinesUrl,
                Lokalise.settingsScreenIpGuidelinesItemTitle to urls.ipGuidelinesUrl,
                Lokalise.settingsScreenPrivacyPolicyItemTitle to urls.privacyPolicyUrl,
            ),
            model.aboutSettingsList.value.map { it.title to it.url },
        )
        // The general list holds a single linked item, the account deactivation page.
        assertEquals(listOf(urls.deactivateAccountUrl), model.generalSettingsList.value.map { it.url })
        assertTrue(model.versionCode.isNotBlank())
    }

    @Test
    fun logoutAsksFirstThenClearsTheSession() {
        // The session is created before the screen opens, so sessionExists is expected to become
        // true.
        runBlocking { assertTrue(get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink("settings-user"))) }
        open()
        waitFor("the session") { model.sessionExists.value }
        val dialogs = get<IDialogsManager>()
        val answer = get<SetDialogResponseUseCase>()

        // Cancelled: still logged in.
        compose.runOnIdle { model.onLoginLogoutButtonTap() }
        waitFor("the logout dialog") { dialogs.currentDialogConfig.value != null }
        // A negative answer closes the dialog without logging out.
        answer(DialogResult.UserInteracted.Negative())
        waitFor("the dialog to close") { dialogs.currentDialogConfig.value == null }
        assertTrue(model.sessionExists.value)

        // Confirmed: the session is gone and a toast says so.
        compose.runOnIdle { model.onLoginLogoutButtonTap() }
        waitFor("the logout dialog") { dialogs.currentDialogConfig.value != null }
        answer(DialogResult.UserInteracted.Positive())
        waitFor("the session to end") { !model.sessionExists.value }
        // The repository's session is null too, not just the model's flag.
        assertNull(get<ISessionRepository>().session.value)
        val toasts = get<IToastManager>()
        waitFor("the toast") { toasts.current.value?.text == Lokalise.settingsScreenLogoutSuccessfulToastText }
        // Clears the toast once its text has been checked.
        toasts.dismiss()
    }
}
