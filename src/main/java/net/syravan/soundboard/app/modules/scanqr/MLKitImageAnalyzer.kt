/*
 * Passes each camera frame to ML Kit's barcode scanner, limited to QR codes, and hands every
 * decoded raw value to the listener. Scanning is asynchronous: the frame is closed once ML Kit
 * finishes, whether it succeeded or failed, or straight away if setup throws. Closing the frame
 * lets CameraX deliver the next one.
 */
package net.syravan.soundboard.app.modules.scanqr

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import net.syravan.soundboard.domain.modules.log.VMLog

@OptIn(ExperimentalGetImage::class)
class MLKitImageAnalyzer(
    private val listener: IScanQRListener
) : ImageAnalysis.Analyzer {

    companion object {
        private const val TAG = "MLKitImageAnalyzer"
    }

    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()

    private val scanner = BarcodeScanning.getClient(options)
    override fun analyze(image: ImageProxy) {
        try {
            // A frame without a backing media image goes to the catch below, so it is closed and
            // reported through onUnknownError.
            val sourceImage = image.image ?: throw Exception("Source image is null")
            val inputImage = InputImage.fromMediaImage(sourceImage, image.imageInfo.rotationDegrees)
            val result = scanner.process(inputImage)
            // A frame holding three QR codes calls onCodeFound three times. Codes with a null raw
            // value are skipped, and an empty result calls nothing.
            result.addOnSuccessListener { barcodes ->
                barcodes
                    .filterNotNull()
                    .forEach { barcode ->
                        barcode.rawValue?.let { barcodeContent ->
                            listener.onCodeFound(barcodeContent)
                        }
                    }
            }.addOnFailureListener { error ->
                VMLog.e(TAG, "analyze() -> Exception = $error")
                listener.onUnknownError(error)
            }.addOnCompleteListener {
                // Closing here rather than right after process keeps the frame valid until ML Kit
                // has finished reading it.
                image.close()
            }
        } catch (exception: Exception) {
            image.close()
            VMLog.e(TAG, "analyze() -> Exception = $exception")
            listener.onUnknownError(exception)
        }
    }
}
