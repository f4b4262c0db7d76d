/*
 * Runs a back-camera preview and QR frame analysis through CameraX, tied to a caller's lifecycle.
 * startScanning and stopScanning are paired through the scanning flag: each flips it with
 * compare-and-set and returns false if it was already in the target state. The actual binding or
 * unbinding then happens later on the main thread, once the camera provider is ready. Frames go to
 * an MLKitImageAnalyzer, which reports results to the same listener that receives start, stop and
 * error callbacks.
 */
package net.syravan.soundboard.app.modules.scanqr

import android.content.Context
import android.util.Size

import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.InitializationException
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import net.syravan.soundboard.domain.modules.log.VMLog

class CameraXCodeScanner(private val context: Context, private val listener: IScanQRListener) {

    private val mainExecutor: Executor = ContextCompat.getMainExecutor(context)

    /**
     * Set to true once startScanning accepts a request, and back to false by stopScanning or when
     * binding fails with a general exception.
     */
    var scanning: AtomicBoolean = AtomicBoolean(false)

    @Synchronized
    fun startScanning(lifecycleOwner: LifecycleOwner, previewView: PreviewView): Boolean {

        // Two quick calls: the first swaps false to true and returns true, while the second sees
        // true and returns false without touching the camera.
        if (!scanning.compareAndSet(false, true)) {
            return false
        }

        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        // The true returned below only means the request was accepted; a successful bind is
        // signalled through onScanStarted.
        cameraProviderFuture.addListener({
            try {
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(previewView.surfaceProvider)
                previewView.implementationMode = PreviewView.ImplementationMode.PERFORMANCE

                // Asks for an analysis resolution matching the preview view's current pixel size,
                // falling back to the closest larger size and then to a smaller one.
                val resolutionSelector = ResolutionSelector.Builder()
                    .setResolutionStrategy(
                        ResolutionStrategy(
                            Size(previewView.width, previewView.height),
                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER
                        )
                    )
                    .build()

                // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy, so
                // each analysis works on the newest frame.
                val imageAnalysis = ImageAnalysis.Builder()
                    .setResolutionSelector(resolutionSelector)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                // The analyzer runs on the main thread, so listener callbacks from it arrive there
                // too.
                imageAnalysis.setAnalyzer(mainExecutor, MLKitImageAnalyzer(listener))

                // Clears any use cases already bound to the process-wide provider before the
                // preview and analysis pair is bound.
                cameraProvider.unbindAll()

                val camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis
                )

                listener.onScanStarted()

                autofocus(camera)
            } catch (ex: InitializationException) {
                VMLog.e(TAG, "Camera initialization exception: $ex")
                listener.onCameraInitError()
            } catch (exc: Exception) {
                VMLog.e(TAG, "Use case binding failed $exc")
                scanning.set(false)
                listener.onCameraInitError()
            }
        }, mainExecutor)

        return true
    }

    private fun autofocus(camera: Camera) {
        // The factory spans a 1 by 1 normalized surface, so point (0.5, 0.5) is the centre of the
        // frame.
        val meteringPoint = SurfaceOrientedMeteringPointFactory(1.0f, 1.0f)
            .createPoint(0.5f, 0.5f)

        try {

            val focusAction = FocusMeteringAction.Builder(meteringPoint, FocusMeteringAction.FLAG_AF).apply {
                // After 2 seconds the focus and metering region is cancelled again.
                setAutoCancelDuration(2, TimeUnit.SECONDS)
            }.build()

            camera.cameraControl.startFocusAndMetering(focusAction)

        } catch (ex: CameraInfoUnavailableException) {
            VMLog.d(TAG, "Cannot access camera -> $ex")
        }
    }

    @Synchronized
    fun stopScanning(): Boolean {
        // Mirrors startScanning: only one of several stop calls goes ahead, and the flag is
        // cleared before unbinding has finished.
        if (!scanning.compareAndSet(true, false)) {
            return false
        }

        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        cameraProviderFuture.addListener({
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            try {
                cameraProvider.unbindAll()
            } catch (exc: Exception) {
                VMLog.e(TAG, "Use case unbinding failed $exc")
            } finally {
                // In a finally block, so onScanStopped fires even when unbinding throws.
                listener.onScanStopped()
            }
        }, mainExecutor)

        return true
    }

    companion object {
        private const val TAG: String = "CameraXCodeScanner"
    }
}
