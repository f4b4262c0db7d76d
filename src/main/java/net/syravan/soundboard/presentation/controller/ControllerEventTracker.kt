/*
 * Sends one analytics event for each step of connecting the controller to the desktop, through the
 * tracking use case. The two enums hold the string values sent as event properties.
 * sendConnectToDesktop puts a step, an error type and an optional desktop version into a single
 * event.
 */
package net.syravan.soundboard.presentation.controller

import net.syravan.soundboard.domain.models.analytics.TrackingEvent
import net.syravan.soundboard.domain.usecases.analytics.SendTrackingEventUseCase

import org.koin.core.annotation.Factory

/**
 * Koin builds a new tracker each time one is injected, so no state is shared between callers.
 */
@Factory
class ControllerEventTracker(private val sendTrackingEventUseCase: SendTrackingEventUseCase) {
    enum class ConnectionStep(val value: String) {
        InstructionsScreen("instructions_screen"),
        ScanCodeScreen("scan_code_screen"),
        AllowCameraClicked("allow_camera_clicked"),
        AllowLocalNetworkClicked("allow_local_network_clicked"),
        ScanQRCode("scan_qr_code"),
        Success("success"),
        Error("error"),
        Disconnected("disconnected"),
        ClickedConnectHome("clicked_connect_home"),
        ClickedDisconnectHome("clicked_disconnect_home")
    }

    enum class ConnectionStepErrorType(val value: String) {
        /**
         * None is the default, sent for steps reported without an error.
         */
        None("none"),
        InvalidQRCode("invalid_qr_code"),
        WifiOff("wifi_off"),
        NetworkMismatch("network_mismatch"),
        ConnectionError("connection_error"),
        CannotConnect("cannot_connect"),
        FetchData("fetch_data"),
        InvalidVersion("invalid_version"),
        UnknownError("unknown_error")
    }

    /**
     * Every call sends an event with the same name and all three properties. For example,
     * sendConnectToDesktop(Success) sends connection_step "success", error_type "none" and
     * desktop_version "null", because a null version is written as the literal string.
     */
    fun sendConnectToDesktop(step: ConnectionStep, error: ConnectionStepErrorType = ConnectionStepErrorType.None, desktopVersion: String? = null) {
        sendTrackingEventUseCase.invoke(
            TrackingEvent(
                eventName = "VMOB - Connect to Desktop",
                propDef = {
                    put("connection_step", step.value)
                    put("error_type", error.value)
                    put("desktop_version", desktopVersion ?: "null")
                }
            )
        )
    }
}
