/*
 * Builds the settings screen state: fixed lists of about and general items that pair localized
 * titles with URLs from the settings URL use case, a version string, and a boolean login state
 * derived from the API session flow. Tapping an item launches a coroutine that opens its URL in a
 * web view. The login/logout button checks the session state when its coroutine runs and calls the
 * matching login flow method, showing a success toast only when that call reports success. On
 * destroy it cancels the session wait use case.
 */
package net.syravan.soundboard.presentation.settings

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.session.LoginFlowUseCase
import net.syravan.soundboard.domain.usecases.settings.GetSettingsUrlsUseCase
import net.syravan.soundboard.domain.usecases.settings.GetVersionCodeStringUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.WaitForSessionUseCase
import net.syravan.soundboard.domain.usecases.web.NavigateToWebViewUseCase
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin builds a new instance on each request; the navigation request is supplied as a parameter at
 * creation, while the use cases come from the container.
 */
@Factory
class SettingsScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    private val getSettingsUrlsUseCase: GetSettingsUrlsUseCase,
    private val navigateToWebViewUseCase: NavigateToWebViewUseCase,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val waitForSessionUseCase: WaitForSessionUseCase,
    private val getVersionCodeStringUseCase: GetVersionCodeStringUseCase,
    private val showToastUseCase: ShowToastUseCase,
    private val loginFlowUseCase: LoginFlowUseCase,
) : VMViewModel() {

    /**
     * Application version.
     */
    val versionCode = getVersionCodeStringUseCase()

    /**
     * Settings items for the about section.
     */
    private val _aboutSettingsList = MutableStateFlow(
        listOf(
            SettingsItem(
                title = Lokalise.settingsScreenTermsItemTitle,
                url = getSettingsUrlsUseCase.termsUrl
            ),
            SettingsItem(
                title = Lokalise.settingsScreenCopyrightItemTitle,
                url = getSettingsUrlsUseCase.copyrightPolicyUrl
            ),
            SettingsItem(
                title = Lokalise.settingsScreenCommunityGuidelinesItemTitle,
                url = getSettingsUrlsUseCase.communityGuidelinesUrl
            ),
            SettingsItem(
                title = Lokalise.settingsScreenIpGuidelinesItemTitle,
                url = getSettingsUrlsUseCase.ipGuidelinesUrl
            ),
            SettingsItem(
                title = Lokalise.settingsScreenPrivacyPolicyItemTitle,
                url = getSettingsUrlsUseCase.privacyUrl
            )
        )
    )
    /**
     * Only a read-only view is exposed, and the list is built once at construction, so titles and
     * URLs keep the values read at that time.
     */
    val aboutSettingsList = _aboutSettingsList.asStateFlow().cStateFlow()

    /**
     * Settings items for the general section.
     */
    private val _generalSettingsList =
        MutableStateFlow(
            listOf(
                SettingsItem(
                    title = Lokalise.settingsScreenDeactivateAccount,
                    url = getSettingsUrlsUseCase.deactivateAccountUrl
                )
            )
        )
    /**
     * Holds a single item whose URL comes from the deactivation account setting; the screen only
     * reads it.
     */
    val generalSettingsList = _generalSettingsList.asStateFlow().cStateFlow()

    /**
     * State of the session (true if user is logged in, false if not)
     */
    val sessionExists = getSyravanAPISessionUseCase().mapState(viewModelScope) {
        // A null session maps to false and any non-null session maps to true; the mapping runs in
        // viewModelScope.
        it != null
    }.cStateFlow()

    override suspend fun onDestroy() {
        // Runs when the view model is torn down, handing cancellation to the session wait use
        // case.
        waitForSessionUseCase.cancel()
    }

    /**
     * Triggers a web view content load based on the item parameter.
     * @param item SettingsItem chosen to show in the web view.
     */
    fun onSettingsItemTap(item: SettingsItem, deleteWebViewCookies: Boolean = false) {
        viewModelScope.launch {
            // Sends the item's title along with its URL; cookies are kept unless the caller passes
            // deleteWebViewCookies as true.
            navigateToWebViewUseCase(item.url, item.title, deleteWebViewCookies = deleteWebViewCookies)
        }
    }

    /**
     * A login/log out call is made depending on the session state.
     */
    fun onLoginLogoutButtonTap() {
        viewModelScope.launch {
            // The session state read when the coroutine runs picks the branch: true logs out,
            // false logs in.
            if(sessionExists.value)
                logout()
            else login()
        }
    }

    private suspend fun login(){
        // Suspends until the login flow finishes; a false result shows no toast here.
        val successful = loginFlowUseCase.login()
        if(successful)
            showToastUseCase(
                config = ToastConfig(
                    type = ToastType.Success,
                    text = Lokalise.settingsScreenLoginSuccessfulToastText
                ))
    }

    private suspend fun logout(){
        // Only a successful logout shows the success toast.
        val successful = loginFlowUseCase.logout()
        if(successful)
            showToastUseCase(
                config = ToastConfig(
                    type = ToastType.Success,
                    text = Lokalise.settingsScreenLogoutSuccessfulToastText
                ))
    }

    companion object {
        private const val TAG = "SettingsScreenViewModel"
    }

}
