package net.syravan.soundboard.domain.modules.network

import kotlinx.serialization.Serializable

/**
 * Class that contains the information of an IP address of the device.
 *
 * @property ipAddress String containing the IP address
 * @property networkPrefixLength Integer representing the network prefix of the IP address.
 * @property networkType String Interface name it belongs to.
 */
@Serializable
data class InterfaceAddress(
    val ipAddress: String,
    val networkPrefixLength: Int,
    val networkType: String? = null
)
