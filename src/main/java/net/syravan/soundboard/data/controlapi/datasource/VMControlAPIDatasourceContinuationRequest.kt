/*
 * Encodes a typed request with the datasource's json instance and sends it through
 * sendContinuationRequest under the request's id. It then decodes the returned string into the
 * caller's response type.
 */
package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.serializer
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequest

suspend inline fun <reified REQUEST_TYPE : VMControlAPIDataRequest, reified RESPONSE_TYPE> VMControlAPIDatasource.continuationRequest(
    request: REQUEST_TYPE,
    dispatchCallbacks: Boolean,
): RESPONSE_TYPE? = coroutineScope {
    val requestJson = json.encodeToString(
        serializer<REQUEST_TYPE>(),
        request
    )
    val responseJSON = sendContinuationRequest(request.id, requestJson, dispatchCallbacks)
    // The target type is nullable, so a JSON null reply decodes to null instead of failing.
    val response = json.decodeFromString<RESPONSE_TYPE?>(string = responseJSON)
	response

}
