@file:JvmName("InterfaceAddressKt")

package net.syravan.soundboard.domain.modules.network

@Throws(Exception::class)
fun Collection<String>.toInterfaceAddressSet(): Set<InterfaceAddress> {
    // Equal parsed entries collapse into one element of the returned set.
    return this.map { it.toInterfaceAddress() }.toSet()
}

@Throws(Exception::class)
fun String.toInterfaceAddress(): InterfaceAddress {
    val address = substringBefore("/")
    val netMask = substringAfter("/").toInt()
    if (address.isBlank()) throw Exception()
    // Only prefixes from 0 to 32 pass, which fits IPv4 prefix lengths.
    if (netMask !in 0..32) throw Exception()
    return InterfaceAddress(address, netMask)
}
