/*
 * Works like the typed continuation request, except that the request is always encoded with the
 * VMControlAPIDataRequestSimple serializer. Because of this, only the response type has to be
 * reified.
 */
package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.decodeFromString
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequest
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple

suspend inline fun <reified RESPONSE_TYPE> VMControlAPIDatasource.sendSimpleRequest(
    request: VMControlAPIDataRequest,
    dispatchCallbacks: Boolean,
): RESPONSE_TYPE? = coroutineScope {
    val requestJson = json.encodeToString(
        VMControlAPIDataRequestSimple.serializer(), request,
    )
    // The request's id is handed over as the task id, the same way the typed variant does it.
    val responseJSON = sendContinuationRequest(
        taskID = request.id, requestJSON = requestJson, dispatchCallbacks = dispatchCallbacks,
    )
    // A nullable target type lets a JSON null reply come back as null.
    json.decodeFromString<RESPONSE_TYPE?>(string = responseJSON)
}
