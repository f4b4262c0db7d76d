/*
 * Reuses the boolean toggle-setting response type for the voice-changer toggle.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

typealias VMControlAPIResponseToggleVoiceChanger = VMControlAPIDataResponseToggleSetting
