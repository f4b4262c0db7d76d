/*
 * Renders the settings screen from state held by a SettingsScreenViewModel that Koin builds with
 * the navigation request as its parameter. Three flows from the model drive the view: the about
 * list is always shown, the general list only while sessionExists is true, and the same flag picks
 * between the login and logout variants of the bottom button. Taps on list rows, the back button
 * and the login/logout row all go straight back to the model, so these composables hold no state
 * of their own beyond the scroll position.
 */
package net.syravan.soundboard.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.gray600
import net.syravan.soundboard.app.ui.tokens.gray800
import net.syravan.soundboard.app.ui.tokens.red200
import net.syravan.soundboard.app.ui.tokens.whiteshades700
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.app.ui.tokens.whiteshades900
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.settings.SettingsItem
import net.syravan.soundboard.presentation.settings.SettingsScreenViewModel

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The model parameter defaults to koinViewModel with navRequest as its parameter, so callers
 * normally pass only the request, while a caller can still supply a model directly.
 */
@Composable
fun SettingsScreenComp(
    navRequest: NavigationRequest<*>,
    model: SettingsScreenViewModel = koinViewModel { parametersOf(navRequest) }
) {
    // collectAsState turns each flow into Compose state, so every new emission recomposes only the
    // parts that read that value.
    val aboutSettingsList by model.aboutSettingsList.collectAsState()
    val generalSettingsList by model.generalSettingsList.collectAsState()
    // sessionExists controls two things below: whether the general section is drawn and which
    // variant the bottom button shows.
    val sessionExists by model.sessionExists.collectAsState()

    ScreenComp(viewModel = model) {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(gray800)
            ) {
                VMAppBar(
                    title = Lokalise.settingsScreenTitle,
                    leadingButtons = listOf(AppBarButton.Backward),
                    leadingButtonAction = { model.dispatchOnBack() }
                )

                // The inner column scrolls vertically so long lists stay reachable, and its 16dp
                // horizontal padding applies to every header, row and the version text.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(horizontal = 16.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Spacer(modifier = Modifier.height(16.dp))

                    SettingsListHeader(Lokalise.settingsScreenAboutTitle)
                    // Both lists forward the tapped item unchanged to onSettingsItemTap, so the
                    // model alone decides what each item does.
                    SettingsList(
                        Modifier.padding(top = 16.dp, bottom = 48.dp),
                        aboutSettingsList
                    ) { model.onSettingsItemTap(it) }

                    if(sessionExists) {
                        SettingsListHeader(Lokalise.settingsScreenGeneralTitle)
                        SettingsList(
                            Modifier.padding(top = 16.dp, bottom = 48.dp),
                            generalSettingsList
                        ) { model.onSettingsItemTap(it) }
                    }

                    Spacer(modifier = Modifier.height(32.dp))

                    // The flag is negated: with no session the button is built with isLogin true
                    // and shows login, and with a session it shows logout. Either way the tap goes
                    // to onLoginLogoutButtonTap, which has to pick the action itself.
                    LoginLogoutButton(!sessionExists) {
                        model.onLoginLogoutButtonTap()
                    }

                    Spacer(modifier = Modifier.weight(1F))

                    // versionCode is read as a plain property, not collected from a flow, so a
                    // change to it alone does not trigger recomposition.
                    Text(
                        text = model.versionCode,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        color = whiteshades700,
                        textAlign = TextAlign.Center,
                        style = VMTextStyle.body3.style
                    )
                }
            }
        }
    }
}

@Composable
private fun LoginLogoutButton(
    isLogin: Boolean,
    onTap: () -> Unit
) {
    // padding comes before clickable, so the 2dp vertical padding lies outside the touch area
    // while the icon and label together form the tap target.
    Row(
        modifier = Modifier
            .padding(vertical = 2.dp)
            .clickable { onTap() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified leaves the drawable's own colours untinted, and the icon has no
        // description because the label beside it names the action.
        Icon(
            painter = painterResource(
                if (isLogin) R.drawable.ic_login else R.drawable.ic_logout
            ),
            modifier = Modifier.padding(end = 12.dp),
            tint = Color.Unspecified,
            contentDescription = null
        )

        // Login uses aquamarine500 and logout red200, selected by the same isLogin flag as the
        // icon so the two always match.
        Text(
            text = if (isLogin) Lokalise.settingsScreenLoginButton else Lokalise.settingsScreenLogoutButton,
            color = if (isLogin) aquamarine500 else red200,
            style = VMTextStyle.body1.style
        )
    }
}

@Composable
private fun SettingsListHeader(text: String) {
    Text(
        text = text,
        color = whiteshades900,
        style = VMTextStyle.subtitle1Regular.style
    )
}

@Composable
private fun SettingsList(
    modifier: Modifier,
    list: List<SettingsItem>,
    onTap: (settingsItem: SettingsItem) -> Unit
) {
    Column(
        modifier = modifier
    ) {
        // Each row's lambda reads list[it] with its own captured index, so a tap reports exactly
        // that row's item. A divider follows every item including the last, and an empty list
        // draws nothing but the surrounding padding.
        list.indices.forEach {
            SettingItemComp(list[it].title) {
                onTap(list[it])
            }
            HorizontalDivider(
                thickness = 1.dp,
                color = gray600
            )
        }
    }
}

@Composable
private fun SettingItemComp(
    text: String,
    onTap: () -> Unit
) {
    // clickable comes before padding here, so the 16dp vertical padding is inside the touch area
    // and the whole full-width row responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onTap() }
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = whiteshades800,
            style = VMTextStyle.body1.style
        )

        // The back arrow drawable rotated by 180 degrees points the other way and serves as the
        // row's trailing chevron.
        Icon(
            painter = painterResource(R.drawable.ic_appbar_back),
            modifier = Modifier.rotate(180F),
            tint = whiteshades700,
            contentDescription = ""
        )
    }
}
