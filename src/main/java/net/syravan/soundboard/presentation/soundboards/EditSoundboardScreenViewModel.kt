/*
 * Keeps the editable name of a custom soundboard, starting from the navigation arguments, and
 * derives a character counter and the update button's enabled state from it. When the user taps
 * update, it shows a loader, calls the update use case in the view model scope and, if that
 * succeeds, pops back with the new name. The loader is hidden once the request finishes, whatever
 * the outcome.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.navigation.EditSoundboardScreenNavigationRoute
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.UpdateCustomSoundboardUseCase
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

@Factory
class EditSoundboardScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<EditSoundboardScreenNavigationRoute.Args>,
    val updateCustomSoundboardUseCase: UpdateCustomSoundboardUseCase,
    private val soundboardsDialogs: SoundboardsDialogs,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val popBackUseCase: PopBackUseCase
) : VMViewModel() {

    /**
     * Navigation args must be present: if they are null, the `!!` throws while the view model is
     * built.
     */
    private val _soundboardName = MutableStateFlow(navRequest.args!!.soundboardName)
    val soundboardName: CStateFlow<String> = _soundboardName.asStateFlow().cStateFlow()

    val soundboardId
        get() = navRequest.args!!.soundboardId

    /**
     * For example, the name "Rock" yields "4/50".
     */
    val nameCharInfo = soundboardName.mapState(viewModelScope) {
        "${it.length}/${NAME_CHAR_LIMIT}"
    }.cStateFlow()

    val updateButtonEnabled = soundboardName.mapState(viewModelScope) {
        // An empty name disables the button even though setName accepts it.
        it.length <= NAME_CHAR_LIMIT && it.isNotEmpty()
    }.cStateFlow()

    fun setName(name: String) {
        // Input over 50 characters is rejected whole rather than truncated, so the previous name
        // stays.
        if (name.length <= NAME_CHAR_LIMIT) {
            _soundboardName.value = name
        }
    }

    fun onUpdateSoundboardButtonTap() {
        // Show loader
        showLoaderUseCase(
            LoaderConfig(
                title = Lokalise.createSoundboardLoadingCreate,
                progress = LoaderProgress.Indeterminate
            )
        )
        // The loader is shown before launching so it covers the whole request, and the finally
        // block hides it on every exit path.
        viewModelScope.launch {
            try {
                val success = updateCustomSoundboardUseCase(
                    soundboardId,
                    name = soundboardName.value
                )
                // A false result leaves the screen open and shows nothing to the user.
                if(success){
                    popBackUseCase(soundboardName.value)
                }

            } catch (ex: HttpApiException.SyravanAPIException.FreeUserLimitException) {
                // Show free user limit dialog
                soundboardsDialogs.showFreeUserLimitDialog()
            }  catch (e: Exception) {
                // Errors other than the free-user limit are only logged, so the user just sees the
                // loader close.
                VMLog.e(TAG, "Error creating soundboard -> $e")
            } finally {
                // Hide loader
                hideLoaderUseCase()
            }
        }
    }

    companion object {
        private const val NAME_CHAR_LIMIT = 50
        private const val TAG = "EditSoundboardScreenViewModel"
    }
}
