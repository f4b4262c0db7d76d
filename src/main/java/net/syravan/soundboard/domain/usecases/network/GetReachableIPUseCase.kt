package net.syravan.soundboard.domain.usecases.network

import java.net.SocketException

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.network.INetworkManager
import net.syravan.soundboard.domain.modules.network.InterfaceAddress

import org.koin.core.annotation.Factory

@Factory
class GetReachableIPUseCase(
    private val networkManager: INetworkManager,
) {

    companion object {
        private const val TAG = "GetReachableIPUseCase"
    }

    @Throws(SocketException::class)
    operator fun invoke(desktopInterfaces: Set<InterfaceAddress>): InterfaceAddress? {
        // Listing runs outside the try, so a SocketException propagates, while parse errors below
        // are logged and give null.
        val localInterfaces = networkManager.listAllIPAddresses(
            onlyIPv4 = true,
        )

        return try {
            getReachableDesktopIP(desktopInterfaces, localInterfaces)
        } catch (e: Exception) {
            VMLog.e(TAG,"desktopInterfaces = $desktopInterfaces, localInterfaces = $localInterfaces, exception = $e")
            null
        }
    }

    /**
     * Returns the first desktop address, in set order, that shares a subnet with any local
     * address; no local addresses means null.
     */
    private fun getReachableDesktopIP(desktopInterfaces: Set<InterfaceAddress>, localInterfaces: Set<InterfaceAddress>): InterfaceAddress? {
        for (desktop in desktopInterfaces) {
            if (localInterfaces.isEmpty()) {
                continue
            }

            for (androidInterface in localInterfaces) {
                val isSameLAN = isBidirectionallyReachable(desktop, androidInterface)
                if (isSameLAN) {
                    return desktop
                }
            }
        }
        return null
    }

    // Function to convert IPv4 address to a long integer
    private fun String.toNumberIPAddress(): Long {
        val octets = this.split(".")
        return (octets[0].toLong() shl 24) +
                (octets[1].toLong() shl 16) +
                (octets[2].toLong() shl 8) +
                octets[3].toLong()
    }

    // Function to compute the network address given an IP address and the subnet mask length
    private fun getNumberNetworkAddress(ipAddress: String, prefixLength: Int): Long {
        val ip = ipAddress.toNumberIPAddress()
        val mask = asIPv4Mask(prefixLength)
        return ip and mask
    }

    // Check if one IP is reachable from another using the source's subnet mask length
    private fun isReachable(source: InterfaceAddress, target: InterfaceAddress): Boolean {
        val sourceNetwork = getNumberNetworkAddress(source.ipAddress, source.networkPrefixLength)
        // Both sides use the source's prefix length, so only the source's view of the subnet is
        // tested.
        val targetNetwork = getNumberNetworkAddress(target.ipAddress, source.networkPrefixLength)
        return sourceNetwork == targetNetwork
    }

    private fun isBidirectionallyReachable(source: InterfaceAddress, target: InterfaceAddress): Boolean {
        return isReachable(source, target) && isReachable(target, source)
    }


    /**
     * Converts a network prefix length to an IPv4 netmask. e.g 24 = 0x1FFFFFF00, whose low 32 bits are 255.255.255.0
     *
     * @param prefixLen The network prefix length
     *
     * @return The IPv4 netmask as a long
     */
    private fun asIPv4Mask(prefixLen: Int): Long {
        // The extra bit above bit 31 never matters because a parsed address fits in 32 bits;
        // prefix 0 yields a network of 0 for every address.
        return ((2L shl prefixLen) - 1L) shl (32 - prefixLen)
    }
}
