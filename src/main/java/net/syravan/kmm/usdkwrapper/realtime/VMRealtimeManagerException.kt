/*
 * Lists the failures of the realtime manager as a closed set.
 */
package net.syravan.kmm.usdkwrapper.realtime

sealed class VMRealtimeManagerException(reason: String? = null) : Exception(reason) {
    /**
     * AlreadyRunning and NotRunning carry no message, since the reason defaults to null. The
     * Cannot* cases each require a reason string.
     */
    data object AlreadyRunning : VMRealtimeManagerException()

    data object NotRunning : VMRealtimeManagerException()

    class CannotInitialize(reason: String): VMRealtimeManagerException(reason)

    class CannotDestroy(reason: String): VMRealtimeManagerException(reason)

    class CannotStart(reason: String): VMRealtimeManagerException(reason)

    class CannotStop(reason: String): VMRealtimeManagerException(reason)
}
