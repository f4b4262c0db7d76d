/*
 * Collects route objects in one list and holds the request that navigation begins with.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

/**
 * Holds nine routes, which is not every route object in this package.
 */
val allRoutes: List<NavigationRoute<*>> =
    listOf(
        DevMenuScreenNavigationRoute,
        WebViewScreenNavigationRoute,
        MainScreenNavigationRoute,
        EditSoundScreenNavigationRoute,
        SoundboardSelectorScreenNavigationRoute,
        SettingsScreenNavigationRoute,
        OnboardingScreenNavigationRoute,
        InitialLoadingNavigationRoute,
        UpdateAppScreenNavigationRoute
    )

/**
 * A var that starts at the initial loading route with null arguments, so later code can replace
 * it.
 */
var navigationInitialRequest: NavigationRequest<Unit> =
    NavigationRequest<Unit>(InitialLoadingNavigationRoute, null)
