/*
 * Reuses the boolean toggle-setting response type for the hear-myself toggle.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

typealias VMControlAPIResponseToggleHearMyself = VMControlAPIDataResponseToggleSetting
