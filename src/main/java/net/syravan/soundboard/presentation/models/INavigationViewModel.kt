/*
 * Contract for view models that handle back navigation: a flow says whether system back is
 * allowed, and both back handlers default to doing nothing.
 */
package net.syravan.soundboard.presentation.models

import net.syravan.soundboard.presentation.common.flow.CStateFlow

interface INavigationViewModel {
    val systemPopBackNavigationEnabled: CStateFlow<Boolean>

    fun onBack() {}

    fun onSystemPopBackNavigationEvent() {}
}
