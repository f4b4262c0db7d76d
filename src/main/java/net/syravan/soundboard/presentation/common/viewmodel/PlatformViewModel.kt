/*
 * Gives view models that extend it a coroutine scope on the main dispatcher, which is cancelled
 * once the view model is cleared.
 */
package net.syravan.soundboard.presentation.common.viewmodel

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

open class PlatformViewModel : ViewModel() {
    val viewModelScope = CoroutineScope(Dispatchers.Main)

    override fun onCleared() {
        super.onCleared()
        // Cancelling here stops every coroutine still running in this scope, so none outlive the
        // view model.
        viewModelScope.cancel()
    }
}
