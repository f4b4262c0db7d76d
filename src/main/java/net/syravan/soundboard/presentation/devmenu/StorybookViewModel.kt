/*
 * A view model holds one text value. A private mutable flow is exposed read-only through
 * cStateFlow, and updateTextFileText replaces the value from a coroutine in viewModelScope.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel

import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin creates a new instance for each request, with the navigation request passed in by the
 * caller as an injected parameter.
 */
@Factory
class StorybookViewModel(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
) : VMViewModel() {
    private var _vmTextFieldText = MutableStateFlow("")
    /**
     * asStateFlow gives a read-only view of the backing flow, so collectors see each value written
     * through updateTextFileText.
     */
    var vmTextFieldText: CStateFlow<String> = _vmTextFieldText.asStateFlow().cStateFlow()

    /**
     * The write happens when the launched coroutine runs, not necessarily before this returns; the
     * returned Job lets callers join or cancel it.
     */
    fun updateTextFileText(newString: String): Job = viewModelScope.launch {
        _vmTextFieldText.value = newString
    }

    companion object {
        private const val TAG = "StorybookViewModel"
    }
}
