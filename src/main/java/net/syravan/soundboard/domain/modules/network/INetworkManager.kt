/*
 * Declares device network queries: listing interface addresses, narrowed by loopback, IPv4 and
 * up-state flags, and checking whether Wi-Fi is enabled.
 */
package net.syravan.soundboard.domain.modules.network

import java.net.SocketException

interface INetworkManager {

    @Throws(SocketException::class)
    fun listAllIPAddresses(
        includeLoopback: Boolean = false,
        onlyIPv4: Boolean = true,
        onlyUpInterfaces: Boolean = true,
    ): Set<InterfaceAddress>

    fun isWifiEnabled(): Boolean
}
