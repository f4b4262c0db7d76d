/*
 * Puts a CameraX QR scanner inside Compose. A remembered listener turns scanner callbacks into the
 * caller's lambdas and a local scanning flag, and a single remembered scanner instance is reused
 * across recompositions. While isActive is true, an AndroidView inflates the camera layout and
 * starts scanning into its preview. When isActive is false, the composition calls stopScanning
 * instead.
 */
package net.syravan.soundboard.app.ui.screens.controller.scancode

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView

import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.modules.scanqr.CameraXCodeScanner
import net.syravan.soundboard.app.modules.scanqr.IScanQRListener
import net.syravan.soundboard.domain.modules.log.VMLog

@Composable
internal fun CameraQRScanner(
    modifier: Modifier,
    isActive: Boolean,
    onQRCodeScanned: (String) -> Unit,
    onQRCodeFoundWithErrors: () -> Unit,
    onQRScanError: () -> Unit,
    onCameraInitError: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Set true when a scan starts, and false when it stops or the camera fails to initialise.
    var isScanning by remember { mutableStateOf(false) }

    // This is remembered without keys, so the listener keeps calling the callback lambdas captured
    // on the first composition.
    val cameraXListener =
        remember {
            object : IScanQRListener {
                override fun onScanStarted() {
                    VMLog.d(TAG, "onScanStarted")
                    isScanning = true
                }

                override fun onScanStopped() {
                    VMLog.d(TAG, "onScanStopped")
                    isScanning = false
                }

                override fun onCodeFound(code: String) {
                    onQRCodeScanned(code)
                }

                override fun onCodeFoundWithErrors() {
                    onQRCodeFoundWithErrors()
                }

                /**
                 * A frame without a code is not reported to the caller.
                 */
                override fun onCodeNotFound() {
                    // do nothing
                }

                /**
                 * An invalid image format and an unknown exception both map to the same
                 * onQRScanError callback, and the exception object is dropped.
                 */
                override fun onInvalidImageFormat() {
                    onQRScanError()
                }

                override fun onUnknownError(ex: Exception) {
                    onQRScanError()
                }

                /**
                 * Logs the failure, notifies the caller, then clears the scanning flag, because no
                 * scan is running after an init failure.
                 */
                override fun onCameraInitError() {
                    VMLog.e(TAG, "onCameraInitError")
                    onCameraInitError()
                    isScanning = false
                }

                override fun onAnalysisTimeout() {
                    // do nothing
                }
            }
        }

    val cameraXCodeScanner: CameraXCodeScanner = remember { CameraXCodeScanner(context, cameraXListener) }

    // This branch runs on every recomposition while the scanner is inactive, so stopScanning can
    // be called many times in a row.
    if (!isActive) {
        cameraXCodeScanner.stopScanning()
    } else {
        // The factory runs only when the AndroidView enters composition. startScanning therefore
        // fires once per activation: going from false to true runs it again, but plain
        // recompositions do not.
        AndroidView(
            modifier = modifier.fillMaxSize().semantics {},
            factory = {
                val view =
                    FrameLayout(it).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                            )
                    }
                View.inflate(it, R.layout.camera_host, view)
                val previewView: PreviewView = view.findViewById(R.id.cameraPreviewView)!!
                cameraXCodeScanner.startScanning(
                    lifecycleOwner = lifecycleOwner,
                    previewView = previewView,
                )
                view
            },
        )
    }
}

private const val TAG = "CameraQRScanner"
