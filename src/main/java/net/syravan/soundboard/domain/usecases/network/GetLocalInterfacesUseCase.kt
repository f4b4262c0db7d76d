/*
 * Returns this device's IPv4 interface addresses as a set taken from the network manager.
 */
package net.syravan.soundboard.domain.usecases.network

import java.net.SocketException

import net.syravan.soundboard.domain.modules.network.INetworkManager
import net.syravan.soundboard.domain.modules.network.InterfaceAddress

import org.koin.core.annotation.Factory

@Factory
class GetLocalInterfacesUseCase(
    private val networkManager: INetworkManager,
) {

    /**
     * Errors are not caught here, so a SocketException from the manager reaches the caller; the
     * annotation declares this for Java callers.
     */
    @Throws(SocketException::class)
    operator fun invoke(): Set<InterfaceAddress> {
        return networkManager.listAllIPAddresses(
            onlyIPv4 = true,
        )
    }
}
