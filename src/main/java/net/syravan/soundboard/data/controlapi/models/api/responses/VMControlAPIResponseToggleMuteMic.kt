/*
 * Reuses the boolean toggle-setting response type for the mute-mic toggle.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

typealias VMControlAPIResponseToggleMuteMic = VMControlAPIDataResponseToggleSetting
