/*
 * Field keys for an action message's type, id and payload.
 */
package net.syravan.soundboard.data.controlapi.models.api

const val FieldAction = "actionType"
const val FieldId = "actionID"
const val FieldPayload = "actionObject"
