/*
 * Reports whether Wi-Fi is switched on and lists the device's interface IP addresses, using
 * Android system services and java.net. Koin injects the Context and binds the singleton to
 * INetworkManager. listAllIPAddresses walks every network interface and filters its addresses by
 * the three flags. It tags each kept address with a transport label taken from the device's
 * currently active network, not from the interface that owns the address.
 */
package net.syravan.soundboard.framework.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager

import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration

import net.syravan.soundboard.domain.modules.network.INetworkManager
import net.syravan.soundboard.domain.modules.network.InterfaceAddress

import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Single(binds = [INetworkManager::class])
class NetworkManager : INetworkManager, KoinComponent {
    /**
     * Resolved lazily from Koin on first use, so a Context definition must be registered before
     * any method here runs.
     */
    private val context: Context by inject()

    override fun isWifiEnabled(): Boolean {
        // The cast is nullable, so a missing Wi-Fi service makes the method report false instead
        // of throwing.
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifiManager?.isWifiEnabled ?: false
    }

    private fun InetAddress.isIPv4(): Boolean = address.size == 4

    override fun listAllIPAddresses(
        includeLoopback: Boolean,
        onlyIPv4: Boolean,
        onlyUpInterfaces: Boolean,
    ): Set<InterfaceAddress> {
        val ipAddresses = mutableSetOf<InterfaceAddress>()
        val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val nif = interfaces.nextElement()
            // Interfaces that are down are skipped only when the caller asks for up interfaces
            // alone.
            if (onlyUpInterfaces && !nif.isUp) continue

            val addresses = nif.interfaceAddresses

            for (addr in addresses) {
                if (addr.address.isLoopbackAddress && !includeLoopback) continue
                if (onlyIPv4 && !addr.address.isIPv4()) continue

                val ipString = addr.address.hostAddress!!
                val networkPrefixLength = addr.networkPrefixLength.toInt()
                // The ConnectivityManager is queried again for every address, so the label
                // reflects the active network at that moment.
                val networkType = getNetworkTypeName()

                ipAddresses.add(
                    InterfaceAddress(ipString, networkPrefixLength, networkType)
                )
            }
        }

        return ipAddresses
    }

    /**
     * Maps the active network's transport to one of four labels.
     */
    private fun getNetworkTypeName(): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        // A null capabilities object, as when there is no active network, yields "disconnected".
        // Wi-Fi is tested before cellular, so a network reporting both transports is labelled
        // "wifi".
        return capabilities?.let {
            when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                else -> "other"
            }
        } ?: "disconnected"
    }
}
