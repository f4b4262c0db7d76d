package net.syravan.soundboard.app.ui.screens

import androidx.compose.runtime.Composable
import net.syravan.soundboard.app.ui.navigation.NavigationRootComp
import net.syravan.soundboard.domain.models.navigation.allRoutes
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest

/**
 * The app's navigation root with every registered route drawn empty: the navigator gets its
 * controller, so navigation requests land in its stack without opening the screens themselves.
 */
@Composable
fun EmptyNavRoot() = NavigationRootComp(associations = allRoutes.associateWith { empty })

private val empty: @Composable (NavigationRequest<*>) -> Unit = {}
