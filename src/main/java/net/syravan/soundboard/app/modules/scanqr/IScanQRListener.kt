/*
 * Callbacks through which the camera scanner and the image analyzer report scan results, lifecycle
 * changes and errors.
 */
package net.syravan.soundboard.app.modules.scanqr

interface IScanQRListener {
    fun onCodeFound(code: String)
    fun onCodeNotFound()
    fun onCodeFoundWithErrors()
    fun onAnalysisTimeout()
    fun onScanStarted()
    fun onScanStopped()
    fun onCameraInitError()
    fun onInvalidImageFormat()
    fun onUnknownError(ex: Exception)
}
