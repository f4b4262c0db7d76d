/*
 * Reuses the boolean toggle-setting response type for the mute-meme-for-me toggle.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

typealias VMControlAPIResponseToggleMuteMemeForMe = VMControlAPIDataResponseToggleSetting
