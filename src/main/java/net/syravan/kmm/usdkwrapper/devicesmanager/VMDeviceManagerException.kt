/*
 * Carries a required message and an optional underlying cause.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

class VMDeviceManagerException: Exception {
    constructor(message: String): super(message)
    constructor(message: String, cause: Throwable): super(message, cause)
}
