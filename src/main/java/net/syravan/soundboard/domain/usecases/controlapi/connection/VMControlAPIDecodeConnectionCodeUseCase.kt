/*
 * Turns a connection code into validated connection parameters. The code is either a link whose
 * data query parameter carries an encoded payload, or the bare JSON itself. invoke tries
 * getDataFromUrlParameter first. A matched value goes through decodeData (Base64, XOR,
 * printable-only filter); otherwise the input is parsed unchanged. The JSON is then checked field
 * by field, and each failure is logged and surfaced as a DecodeConnectionCodeException subtype.
 */
package net.syravan.soundboard.domain.usecases.controlapi.connection

import java.util.concurrent.CancellationException

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.utils.Base64
import net.syravan.soundboard.domain.utils.removeNonPrintableChars
import net.syravan.soundboard.domain.utils.xor

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIDecodeConnectionCodeUseCase {

    /**
     * Each failed check in invoke maps to one subtype; a SerializationException becomes
     * CannotDecodeCodeCode and any other unexpected exception becomes UnknownError.
     */
    sealed class DecodeConnectionCodeException : Exception() {
        class InvalidProtocol : DecodeConnectionCodeException()
        class InvalidIPAddresses : DecodeConnectionCodeException()
        class InvalidPort : DecodeConnectionCodeException()
        class InvalidPath : DecodeConnectionCodeException()
        class CannotDecodeCodeCode : DecodeConnectionCodeException()
        class UnknownError : DecodeConnectionCodeException()
    }

    /**
     * hostname may be absent and defaults to null, while a missing protocol, ipAddresses, port or
     * path makes parsing fail.
     */
    @Serializable
    data class DecodedParameters(
        val protocol: String,
        val ipAddresses: Set<String>,
        val port: Int,
        val path: String,
        val hostname: String? = null
    )

    companion object {
        private const val TAG = "VMControlAPIDecodeConnectionCodeUseCase"

        private const val URL_SCHEME = "https"
        private const val URL_HOST = "login.example"
        private const val URL_HOST_INT = "login-staging.example"
        private const val URL_HOST_INT_2 = "staging-login.example"
        private const val URL_QUERY_PARAM_KEY = "data"

        private const val XOR_KEY = ""

        /**
         * Must match from the start of the input but not to its end; for a query ending
         * ?a=1&data=abc=&y=2 the group captures abc=, stopping at the first character outside its
         * class.
         */
        private val URL_REGEX = Regex("$URL_SCHEME://(?:$URL_HOST|$URL_HOST_INT|$URL_HOST_INT_2)/.*[?&]$URL_QUERY_PARAM_KEY=([\\w+,.-/=]+)")
    }

    /**
     * Unknown keys are ignored, so codes carrying extra fields still parse.
     */
    private val json =  Json { ignoreUnknownKeys = true }
    private val ipRegex = Regex("")

    /**
     * Returns null instead of throwing when Base64 decoding or a later step fails, which invoke
     * reports as CannotDecodeCodeCode.
     */
    private fun decodeData(input: String): String? {
        return try {
            val dataDecoded = Base64.decodeFromBase64(input).decodeToString()
            val xoredDataStr = dataDecoded.xor(XOR_KEY).removeNonPrintableChars()
            xoredDataStr
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns null, never throws, when the input does not start with a matching link; any
     * exception from matching also becomes null.
     */
    private fun getDataFromUrlParameter(input: String): String? {
        return try {
            val urlMatch = URL_REGEX.matchAt(input, 0) ?: return null
            if (urlMatch.groups.size < 2) {
                return null
            }
            urlMatch.groups[1]?.value
        } catch (e: Exception) {
            null
        }
    }

    @Throws(DecodeConnectionCodeException::class, CancellationException::class)
    operator fun invoke(input: String): DecodedParameters {
        // A link carries the code encoded in its query; anything else is taken as the plain code
        val code = getDataFromUrlParameter(input)
        val decodedCode = if (code == null) input else decodeData(code)

        return try {
            if (decodedCode == null) {
                throw DecodeConnectionCodeException.CannotDecodeCodeCode()
            }

            // Malformed JSON, a wrong type or a missing required field raises
            // SerializationException, mapped below to CannotDecodeCodeCode.
            val decodedParameters = json.decodeFromString<DecodedParameters>(decodedCode)

            if (decodedParameters.protocol != "" && decodedParameters.protocol != "") {
                throw DecodeConnectionCodeException.InvalidProtocol()
            }

            if (decodedParameters.ipAddresses.isEmpty()) {
                throw DecodeConnectionCodeException.InvalidIPAddresses()
            }

            decodedParameters.ipAddresses.forEach { ipAddress ->
                if (!validateIPAddress(ipAddress)) {
                    throw DecodeConnectionCodeException.InvalidIPAddresses()
                }
            }

            // For example, a port of 0 or 70000 throws InvalidPort, while 1 and 65535 pass.
            if (decodedParameters.port !in 1..65535) {
                throw DecodeConnectionCodeException.InvalidPort()
            }

            if (decodedParameters.path.isBlank()) {
                throw DecodeConnectionCodeException.InvalidPath()
            }

            decodedParameters
        } catch (e: Exception) {
            VMLog.e(TAG, "input = $input, code = $decodedCode, exception = $e")
            // Specific exceptions pass through unchanged, so any Exception raised in this block
            // reaches the caller as a DecodeConnectionCodeException.
            throw when (e) {
                is DecodeConnectionCodeException -> e
                is SerializationException -> DecodeConnectionCodeException.CannotDecodeCodeCode()
                else -> DecodeConnectionCodeException.UnknownError()
            }
        }
    }

    /**
     * The whole string must match ipRegex, and its fifth capture group must parse as an integer
     * from 1 to 32; anything else returns false.
     */
    private fun validateIPAddress(ip: String): Boolean {
        val match = ipRegex.matchEntire(ip) ?: return false
        if (match.groups.size < 5) {
            return false
        }

        val subnetGroup = match.groups[5]?.value ?: return false
        val subnet = subnetGroup.toIntOrNull() ?: return false

        return subnet in 1..32
    }
}
