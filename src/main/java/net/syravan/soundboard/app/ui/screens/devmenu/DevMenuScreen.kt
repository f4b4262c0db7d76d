/*
 * Shows a developer screen with four read-only values from DevMenuViewModel and a list of buttons,
 * each of which calls one view-model action. The view model comes from Koin, built with the
 * NavigationRequest as its parameter. Each shown value is a String flow read with collectAsState,
 * so its field recomposes whenever the view model emits. The content sits inside ScreenComp with
 * the same model, and the column scrolls vertically so the lower buttons can still be reached on
 * short screens.
 */
package net.syravan.soundboard.app.ui.screens.devmenu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.devmenu.DevMenuViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The default model argument asks Koin for a DevMenuViewModel and passes navRequest through
 * parametersOf. A caller can supply its own model instead, which skips that lookup.
 */
@Composable
fun DevMenuScreen(
    navRequest: NavigationRequest<*>,
    model: DevMenuViewModel = koinViewModel(parameters = { parametersOf(navRequest) }),
) {
    // Read once per composition from the composition local. The copy buttons below capture it in
    // their click lambdas.
    val clipboardManager = LocalClipboardManager.current
    // Each delegated value reads the flow's current state during composition, and a new emission
    // makes this screen recompose with the updated text.
    val deviceId: String by model.deviceId.collectAsState()
    val token: String by model.token.collectAsState()
    val installationId: String by model.installationId.collectAsState()
    val cacheSize: String by model.cacheSize.collectAsState()
    model.inputCorrectionStrength.collectAsState()

    ScreenComp(model) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Device ID:", modifier = Modifier
                    .padding(horizontal = 5.dp))
                // The field never changes its value, because onValueChange ignores input and
                // readOnly is set. weight(1f) gives it whatever width is left after the label and
                // the fixed 48dp button.
                OutlinedTextField(
                    value = deviceId,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier.weight(1f)
                )
                IconButton(
                    onClick = { clipboardManager.setText(AnnotatedString(deviceId)) },
                    modifier = Modifier
                        .padding(horizontal = 5.dp)
                        .width(48.dp),
                ) {
                    Icon(Icons.Filled.Share, contentDescription = "Copy")
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Token:", modifier = Modifier
                    .padding(horizontal = 5.dp))
                OutlinedTextField(
                    value = token,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier.weight(1f)
                )
                // Copies the token exactly as the field shows it, wrapped in an AnnotatedString as
                // the clipboard API requires.
                IconButton(
                    onClick = { clipboardManager.setText(AnnotatedString(token)) },
                    modifier = Modifier
                        .padding(horizontal = 5.dp)
                        .width(48.dp),
                ) {
                    Icon(Icons.Filled.Share, contentDescription = "Copy")
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Installation ID:", modifier = Modifier
                    .padding(horizontal = 5.dp))
                OutlinedTextField(
                    value = installationId,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier.weight(1f)
                )
                IconButton(
                    onClick = { clipboardManager.setText(AnnotatedString(installationId)) },
                    modifier = Modifier
                        .padding(horizontal = 5.dp)
                        .width(48.dp),
                ) {
                    Icon(Icons.Filled.Share, contentDescription = "Copy")
                }
            }
            // Unlike the three rows above, this row only displays its value and has no copy
            // button.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Cache size:", modifier = Modifier
                    .padding(horizontal = 5.dp))
                OutlinedTextField(
                    value = cacheSize,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier.weight(1f)
                )
            }
            // The method reference hands the click straight to the view model; this screen keeps
            // no state of its own for these actions.
            Button(
                onClick = model::goToStorybook
            ) {
                Text("Go to storybook")
            }
            Button(
                onClick = { model.setPlayedSoundsCounterTo(99) }
            ) {
                Text("Put 2 sounds away from paywall")
            }
            Button(
                onClick = { model.setPlayedSoundsCounterTo(399) }
            ) {
                Text("Put 2 sounds away form noads promotion")
            }
            Button(
                onClick = model::goToMockDatasource
            ) {
                Text("Mock Datasource Browser")
            }
            Button(
                onClick = model::sendLogsToCrashReporter
            ) {
                Text("Send log output to DataDog")
            }
            Button(
                onClick = model::expireAllTokens,
            ) {
                Text("Expire all tokens")
            }
            Button(
                onClick = model::expireAccessToken,
            ) {
                Text("Expire access token (keep refresh token intact)")
            }
            // The cache size field above changes only if the view model emits a new cacheSize
            // value after clearing.
            Button(
                onClick = model::clearCache,
            ) {
                Text("Clear cache")
            }
            // According to its label, this resets onboarding without undoing onboarding settings
            // the user has already made.
            Button(
                onClick = model::resetOnboarding,
            ) {
                Text("Reset onboarding (will not affect any onboarding settings already done)")
            }
        }
    }
}
