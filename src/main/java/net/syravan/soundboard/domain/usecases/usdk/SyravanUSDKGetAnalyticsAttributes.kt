/*
 * Reads the SDK's voice-unselected event JSON and returns the string attributes under
 * data.custom_attributes, minus the operating_system and syravan_system entries. Any parsing
 * problem is logged and gives null.
 */
package net.syravan.soundboard.domain.usecases.usdk

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

//  Use case to get the analytics attributes from the USDK
@Factory
class SyravanUSDKGetAnalyticsAttributes {

    companion object {
        private const val TAG = "SyravanUSDKGetAnalyticsAttributes"
        private const val DATA_PROPERTY_KEY = "data"
        private const val CUSTOM_ATTRIBUTES_PROPERTY_KEY = "custom_attributes"
        private const val OPERATING_SYSTEM_PROPERTY_KEY = "operating_system"
        private const val SYRAVAN_SYSTEM_PROPERTY_KEY = "syravan_system"
        /**
         * Because this is false, the attribute dump below never prints.
         */
        private const val LOG_ENABLED = false
    }

    /**
     * For example, {"data":{"custom_attributes":{"a":"x","b":null,"operating_system":"y"}}} gives
     * {a=x, b=null}. A nested object or array as a value makes jsonPrimitive throw, so the result
     * is null.
     */
    suspend fun invoke() : Map<String, String?>? {
        try {
            val usdkResponse = SyravanCoreAPI.getVoiceUnselectedEventJson()
            val jsonObject = Json.parseToJsonElement(usdkResponse).jsonObject[DATA_PROPERTY_KEY]?.jsonObject
            jsonObject?.get(CUSTOM_ATTRIBUTES_PROPERTY_KEY)?.jsonObject?.let {
                val response = it.map {
                    it.key to it.value.jsonPrimitive.contentOrNull
                }
                    .toMap().toMutableMap()
                response.remove(OPERATING_SYSTEM_PROPERTY_KEY)
                response.remove(SYRAVAN_SYSTEM_PROPERTY_KEY)

                if(LOG_ENABLED) VMLog.d(TAG, "Getting analytics attributes -> attributes = $response")

                return response.toMap()
            }
            // Reached when data or custom_attributes is missing or null; the throw goes to the
            // catch below, which logs it and returns null.
            throw Exception("Error parsing json")
        } catch(e: Exception) {
            VMLog.e(TAG, "Error getting analytics attributes. Exception = $e")
        }
        return null
    }

}
