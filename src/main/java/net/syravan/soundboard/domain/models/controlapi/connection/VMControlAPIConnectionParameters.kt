package net.syravan.soundboard.domain.models.controlapi.connection

import kotlinx.serialization.Serializable
import net.syravan.soundboard.domain.modules.network.InterfaceAddress

/**
 * Where to reach the Control API websocket: protocol, the device's address on the host's network,
 * port and path. hostname is informative only; the URI is built from the IP address.
 */
@Serializable
data class VMControlAPIConnectionParameters(
    val protocol: String,
    val interfaceAddress: InterfaceAddress,
    val port: Int,
    val path: String,
    val hostname: String? = null
)

/**
 * e.g. "ws://192.168.1.10:59129/v1/".
 */
fun VMControlAPIConnectionParameters.toUriString(): String {
    val normalizedPath = if (path.startsWith("/")) path else "/$path"
    return "$protocol://${interfaceAddress.ipAddress}:$port$normalizedPath"
}
