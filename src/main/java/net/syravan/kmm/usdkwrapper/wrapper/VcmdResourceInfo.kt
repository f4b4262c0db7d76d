/*
 * Holds a resource's name and its size as a Long.
 */
package net.syravan.kmm.usdkwrapper.wrapper

data class VcmdResourceInfo(
    val name: String,
    val size: Long
)
