/*
 * The message always ends with the VcmdResult and its description.
 */
package net.syravan.kmm.usdkwrapper.wrapper

class VcmdException(message: String, val result: VcmdResult) : Exception(
    message + " -> result = $result. description = ${result.description}"
)
