/*
 * Renders a dialog where the user enters a protocol, an IP with prefix, a port, a path and an
 * optional hostname for a manual controller connection, and reports the outcome through the dialog
 * response use case. Each field lives in remembered Compose state, is edited through the private
 * DialogEditText wrapper and, except the hostname, is paired with a remembered error flag. Tapping
 * Connect runs the local validate function, which rewrites every error flag and sends a Positive
 * result carrying the entered values only when all checks pass. Dismiss sends a Negative result
 * without any checks.
 */
package net.syravan.soundboard.app.ui.screens.controller.scancode.dev

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.atoms.VMButton
import net.syravan.soundboard.app.ui.atoms.VMTextField
import net.syravan.soundboard.app.ui.dialogs.DialogScaffold
import net.syravan.soundboard.app.ui.tokens.aquamarine50
import net.syravan.soundboard.app.ui.tokens.gray900
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase

@Composable
fun ControllerManualConnectionDialog(
    modifier: Modifier = Modifier,
    dialogData: DialogConfig,
    dialogResponseUseCase: SetDialogResponseUseCase
) {
    // The cast throws ClassCastException if the caller passes any other DialogConfig subtype, so
    // this composable must be shown only for ControllerManualConnection configs.
    val cfg = dialogData as DialogConfig.ControllerManualConnection

    // These are prefilled defaults. Remember keeps typed values across recompositions, but they
    // reset when the dialog leaves composition.
    val desktopProtocol = remember { mutableStateOf("ws") }
    val desktopIP = remember { mutableStateOf("192.168.") }
    val desktopPort = remember { mutableStateOf("59129") }
    val desktopPath = remember { mutableStateOf("/v1/") }
    val desktopHostname = remember { mutableStateOf("vm-pc") }

    // Each flag is flipped only by validate and read by the matching field to show its error
    // state.
    var showErrorOnProtocol = remember { mutableStateOf(false) }
    var showErrorOnIP = remember { mutableStateOf(false) }
    var showErrorOnPort = remember { mutableStateOf(false) }
    var showErrorOnPath = remember { mutableStateOf(false) }

    // Sets every error flag as a side effect, so a failed check both blocks the result and marks
    // the matching field on the next recomposition.
    fun validate(
        desktopProtocol: String,
        desktopIP: String,
        desktopPort: String,
        desktopPath: String,
    ) : Boolean {
        // The match is case-sensitive: "wss" passes, "WSS" is flagged.
        showErrorOnProtocol.value = !listOf("ws", "wss").contains(desktopProtocol)
        showErrorOnIP.value = desktopIP.isBlank() || !desktopIP.contains("/")
        // "59129" parses and passes; "abc" or an empty field gives null and is flagged.
        showErrorOnPort.value = desktopPort.toIntOrNull() == null
        showErrorOnPath.value = desktopPath.isBlank()
        // True only when none of the four flags was set on this run.
        return !(showErrorOnProtocol.value || showErrorOnIP.value || showErrorOnPort.value || showErrorOnPath.value)
    }

    DialogScaffold(dialogData, dialogResponseUseCase) {
        Card(
            modifier = modifier
                .padding(16.dp),
            border = BorderStroke(1.dp, aquamarine50.copy(alpha = 0.1f)),
        ) {
            Column(
                modifier = Modifier
                    .background(color = gray900, shape = RoundedCornerShape(16.dp))
                    .padding(16.dp),
            ){

                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ){
                    DialogEditText(desktopProtocol, "Protocol (ws or wss)", showErrorOnProtocol)
                    DialogEditText(desktopIP, "IP/Prefix (e.g: 192.168.1.1/24)", showErrorOnIP)
                    DialogEditText(desktopPort, "Port (default = 59129)", showErrorOnPort)
                    DialogEditText(desktopPath, "Path (default = /v1/)", showErrorOnPath)
                    // Passing null turns off error display for this field, so the hostname is
                    // never checked or flagged.
                    DialogEditText(desktopHostname, "Hostname (optional)", null)
                }

                // Buttons row
                Spacer(Modifier.height(32.dp))
                Row(
                    modifier = Modifier.padding(8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    VMButton(
                        modifier = Modifier
                            .testTag("DialogNegativeButton"),
                        "Dismiss",
                        onTap = {
                            dialogResponseUseCase(DialogResult.UserInteracted.Negative())
                        },
                    )
                    Spacer(Modifier.weight(1f))
                    VMButton(
                        modifier = Modifier
                            .testTag("DialogPositiveButton"),
                        "Connect",
                        onTap = {
                            validate(desktopProtocol.value, desktopIP.value, desktopPort.value, desktopPath.value).let { isValid ->
                                if (isValid.not()) return@let
                                dialogResponseUseCase(DialogResult.UserInteracted.Positive(
                                    DialogConfig.ControllerManualConnection.Result(
                                        protocol = desktopProtocol.value,
                                        ip = desktopIP.value,
                                        port = desktopPort.value.toInt(),
                                        path = desktopPath.value,
                                        hostname = desktopHostname.value
                                    )
                                ))
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun DialogEditText(
    text: MutableState<String>,
    placeholder: String,
    error: State<Boolean>?
) {
    // Every keystroke writes straight into the caller's state object, and a null error state
    // counts as no error.
    VMTextField(
        text = text.value,
        placeholder = placeholder,
        onValueChange = { text.value = it },
        isError = error?.value ?: false,
    )
}
