/*
 * Renders a screen that scans a controller's QR code with the camera: an app bar, a header, a
 * square camera preview under a dimmed frame overlay, and a permissions note.
 * ControllerScanCodeScreen gets its view model from Koin, passing the navigation request as a
 * parameter. It sends app bar taps and scanner callbacks to that model. The layout is a scrolling
 * column in portrait and a row in landscape, chosen from the orientation on each recomposition.
 * CameraContainer collects the model's cameraEnabled flow to switch the scanner on or off, and
 * CameraFrameShadow draws the frame on top of the preview.
 */
package net.syravan.soundboard.app.ui.screens.controller.scancode

import android.content.res.Configuration
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.black
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMEnvironment
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.controller.scancode.ControllerScanCodeScreenViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun ControllerScanCodeScreen(
    navRequest: NavigationRequest<*>,
    model: ControllerScanCodeScreenViewModel = koinViewModel(parameters = { parametersOf(navRequest) }),
) {
    // Read from LocalConfiguration, so a rotation recomposes the screen and swaps the layout
    // below.
    val isPortrait: Boolean = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    ScreenComp(
        viewModel = model,
    ) {
        // The trailing action uses a safe cast, so a button that is not a CustomResource gives a
        // null id, no branch matches, and the tap is ignored.
        VMAppBar(
            title = Lokalise.controllerScanCodeScreenTitle,
            leadingButtons = listOf(AppBarButton.Backward),
            trailingButtons = buildList {
                // Each id string added here must match a branch of the when in
                // trailingButtonAction, or its tap does nothing. Both buttons, one, or none can
                // appear, depending on the environment.
                if (VMBuildConfig.ENVIRONMENT.devMenuAvailable) {
                    add(
                        AppBarButton.CustomResource(
                            id = "connectManually",
                            icon = R.drawable.icon_edit,
                        ),
                    )
                }
                // This checks the exact environment rather than a flag, so the mock datasource
                // button appears only in Development.
                if (VMBuildConfig.ENVIRONMENT == VMEnvironment.Development) {
                    add(
                        AppBarButton.CustomResource(
                            id = "mockDatasource",
                            icon = R.drawable.ic_settings,
                        ),
                    )
                }
            },
            leadingButtonAction = { model.dispatchOnBack() },
            trailingButtonAction = {
                when ((it as? AppBarButton.CustomResource)?.id) {
                    "connectManually" -> model.onManualConnectionButtonTap()
                    "mockDatasource" -> model.onMockDatasourceButtonTap()
                }
            },
        )

        // Portrait stacks title, camera and permissions vertically and scrolls, because the square
        // camera is as tall as the screen is wide.
        if (isPortrait) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleContainer(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                )
                Spacer(Modifier.height(32.dp))
                // With full width and the square aspect ratio in CameraContainer, the preview's
                // height equals the screen width.
                CameraContainer(
                    model = model,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(32.dp))
                PermissionsContainer(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                )
                Spacer(Modifier.weight(1f))
            }
        } else {
            // Landscape puts the camera on the left. It fills the height and stays square, so the
            // weighted column gets the width left over.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = 32.dp,
                        end = 32.dp,
                        bottom = 32.dp,
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The rounded clip is applied only in landscape; the portrait preview keeps square
                // corners.
                CameraContainer(
                    model = model,
                    modifier = Modifier.fillMaxHeight().clip(RoundedCornerShape(8.dp)),
                )
                Spacer(Modifier.width(32.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    TitleContainer(
                        modifier = Modifier.padding(
                            horizontal = 32.dp,
                        ),
                    )
                    Spacer(Modifier.height(32.dp))
                    PermissionsContainer(
                        modifier = Modifier.padding(
                            horizontal = 32.dp,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Shows the centered, bold header text above or beside the camera.
 */
@Composable
private fun TitleContainer(
    modifier: Modifier = Modifier,
) {
    Text(
        text = Lokalise.controllerScanCodeScreenHeader,
        modifier = modifier,
        color = whiteshades800,
        textAlign = TextAlign.Center,
        style = VMTextStyle.body1Bold.style,
    )
}

/**
 * Shows the start-aligned note about camera permissions.
 */
@Composable
private fun PermissionsContainer(
    modifier: Modifier = Modifier,
) {
    Text(
        text = Lokalise.controllerScanCodeScreenPermissionsTextAndroid,
        modifier = modifier,
        color = whiteshades800,
        textAlign = TextAlign.Start,
        style = VMTextStyle.body1.style,
    )
}

@Composable
private fun CameraContainer(
    model: ControllerScanCodeScreenViewModel,
    modifier: Modifier = Modifier,
) {
    // When cameraEnabled emits false, the scanner gets isActive false while the preview box keeps
    // its size.
    val state by model.cameraEnabled.collectAsState()

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier.aspectRatio(1f),
    ) {
        // Each scanner outcome is forwarded to a separate model handler, so the model decides how
        // to react to success, a partial read, a scan error or a camera failure.
        CameraQRScanner(
            modifier = Modifier.fillMaxSize(),
            isActive = state,
            onQRCodeScanned = { model.onQRCodeScanned(it) },
            onQRCodeFoundWithErrors = { model.onQRCodeFoundWithErrors() },
            onQRScanError = { model.onQRCodeScanError() },
            onCameraInitError = { model.onCameraInitError() },
        )
        // Drawn after the scanner inside the Box, so the overlay sits on top of the preview.
        CameraFrameShadow()
    }
}

@Composable
private fun CameraFrameShadow() {
    // An alpha below 1 forces an offscreen layer, so BlendMode.Clear only cuts through this canvas.
    Canvas(modifier = Modifier.Companion.fillMaxSize().graphicsLayer { alpha = 0.999f }) {
        // Dims the whole canvas; the Clear draws below erase parts of this layer to let the
        // preview show through.
        drawRect(black.copy(alpha = 0.5f))

        // The window is the central half of the canvas, and width is used for both axes because
        // the box is square. For an 800 px canvas: margin 200, topLeft (190, 190), cameraSize 420
        // by 420.
        val marginSize = (size.width / 4)
        val stroke = 10f

        val topLeft = Offset(marginSize - stroke, marginSize - stroke)
        val cameraSize = Size(
            width = size.width - marginSize * 2 + stroke * 2,
            height = size.height - marginSize * 2 + stroke * 2
        )

        // This aquamarine rounded rect is larger than the window by the stroke on every side. The
        // Clear draws below cut it down to a border at the corners.
        drawRoundRect(
            color = aquamarine500,
            topLeft = topLeft,
            size = cameraSize,
            cornerRadius = CornerRadius(16f),
        )

        // Clears a band across the full frame height, keeping 128 px at the left and right. With a
        // 420 px frame, x runs from 318 to 482. Clear also erases the dim layer inside the band.
        drawRect(
            color = Color.Transparent,
            topLeft = Offset(
                topLeft.x + 128f,
                topLeft.y,
            ),
            size = Size(
                width = cameraSize.width - 2 * 128f,
                height = cameraSize.height,
            ),
            blendMode = BlendMode.Clear,
        )
        // Clears the matching band across the full frame width, keeping 128 px at the top and
        // bottom. Together with the previous band, only four L-shaped corner brackets of the
        // aquamarine rect remain.
        drawRect(
            color = Color.Transparent,
            topLeft = Offset(
                x = topLeft.x,
                y = topLeft.y + 128f,
            ),
            size = Size(
                width = cameraSize.width,
                height = cameraSize.height - 2 * 128f,
            ),
            blendMode = BlendMode.Clear,
        )
        // Clears the exact window, margin-inset with no stroke. This leaves the 10 px aquamarine
        // border only where the corner brackets survived, and shows the preview undimmed inside.
        drawRoundRect(
            color = Color.Transparent,
            topLeft = Offset(marginSize, marginSize),
            size = Size(
                width = size.width - marginSize * 2,
                height = size.height - marginSize * 2,
            ),
            cornerRadius = CornerRadius(16f),
            blendMode = BlendMode.Clear,
        )
    }
}
