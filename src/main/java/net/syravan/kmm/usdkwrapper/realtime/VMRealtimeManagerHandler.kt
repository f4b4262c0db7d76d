/*
 * Receives notice that the realtime stream closed unexpectedly.
 */
package net.syravan.kmm.usdkwrapper.realtime

interface VMRealtimeManagerHandler {
    fun onRealtimeStreamClosedUnexpectedly()
}
