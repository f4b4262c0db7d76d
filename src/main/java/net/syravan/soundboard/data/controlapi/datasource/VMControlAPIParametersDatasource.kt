/*
 * Keeps the control API connection parameters and the mock-datasource settings in the local
 * parameters store. Every access first selects the same section with init. Connection parameters
 * are saved as JSON, and storeParameters also keeps them in memory so later reads skip parsing.
 * clearParameters drops both the memory copy and the stored copy. Writes and removals use the
 * async setters, while reads are synchronous.
 */
package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.serialization.json.Json
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIParametersDatasource
import org.koin.core.annotation.Single

@Single(binds=[IVMControlAPIParametersDatasource::class])
class VMControlAPIParametersDatasource(
    private val localParameters: ILocalParametersManager,
) : IVMControlAPIParametersDatasource {

    companion object {
        private const val TAG = "VMControlAPIParametersDatasource"
        private const val LOCAL_PARAMETERS_TAG = "ControlAPI"
        const val CONN_PARAMS_KEY = "ConnectionParameters"
        private const val MOCK_ENABLED_KEY = "MockEnabled"
        private const val MOCK_DATA_KEY = "MockData"
    }

    /**
     * Only storeParameters sets this and only clearParameters empties it. A read from storage
     * leaves it null, so each read before a store parses the saved JSON again.
     */
    private var cachedParams: VMControlAPIConnectionParameters? = null
    /**
     * Unknown keys are skipped. Nulls for non-null fields with defaults, and unknown enum values,
     * fall back to those defaults, so older saved JSON can still decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    override fun storeParameters(params: VMControlAPIConnectionParameters) {
        this.cachedParams = params
        this.json.serializersModule //FAKE CALL
        val jsonObject = this.json.encodeToString(
            serializer = VMControlAPIConnectionParameters.serializer(), value = params,
        )

        // Every method calls init itself, so no call relies on another having selected the section
        // first.
        this.localParameters.init(LOCAL_PARAMETERS_TAG)
        this.localParameters.setParameterAsync(CONN_PARAMS_KEY, jsonObject)
    }

    override fun getParameters(): VMControlAPIConnectionParameters? {
        try {
            val params: VMControlAPIConnectionParameters
            if (this.cachedParams == null) {
                this.localParameters.init(LOCAL_PARAMETERS_TAG)
                // A missing entry returns null without touching the cache.
                val paramsJSON = this.localParameters.getStringParameter(CONN_PARAMS_KEY)
                    ?: return null
                this.json.serializersModule //FAKE CALL
                params = this.json.decodeFromString(
                    deserializer = VMControlAPIConnectionParameters.serializer(),
                    string = paramsJSON,
                )
            } else {
                params = this.cachedParams!!
            }
            return params
        } catch (e: Exception) {
            // Malformed JSON or any other failure is printed and then reported as null rather than
            // thrown.
            e.printStackTrace()
        }

        return null
    }

    override fun clearParameters() {
        // With the cache emptied, the next getParameters goes to storage.
        this.cachedParams = null
        this.localParameters.init(LOCAL_PARAMETERS_TAG)
        this.localParameters.removeAsync(CONN_PARAMS_KEY)
    }

    override fun setMockDataSourceEnabled(enabled: Boolean) {
        this.localParameters.init(LOCAL_PARAMETERS_TAG)
        this.localParameters.setParameterAsync(MOCK_ENABLED_KEY, enabled)
    }

    override fun isMockDataSourceEnabled(): Boolean {
        this.localParameters.init(LOCAL_PARAMETERS_TAG)
        // An unset mock flag reads as false.
        return this.localParameters.getBooleanParameter(MOCK_ENABLED_KEY) ?: false
    }

    override fun setMockDatasourceData(data: String) {
        this.localParameters.init(LOCAL_PARAMETERS_TAG)
        this.localParameters.setParameterAsync(MOCK_DATA_KEY, data)
    }

    override fun getMockDatasourceData(): String {
        this.localParameters.init(LOCAL_PARAMETERS_TAG)
        // Nothing stored yet reads as an empty string.
        return this.localParameters.getStringParameter(MOCK_DATA_KEY) ?: ""
    }
}
