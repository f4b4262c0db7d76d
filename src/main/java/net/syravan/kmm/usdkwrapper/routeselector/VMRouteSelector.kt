package net.syravan.kmm.usdkwrapper.routeselector

/**
 * This is the interface to select the desired audio IO device.
 *
 * There is no selector here: initialization and destruction always succeed
 * and the selector is never shown.
 */
class VMRouteSelector {

    /**
     * These return at once without suspending or switching threads.
     */
    suspend fun initialize(): Boolean = true
    suspend fun destroy(): Boolean = true
    suspend fun showSelector(): Boolean = false
}
