/*
 * Copies an SDK ResourceInfo into a VcmdResourceInfo and converts its size to Long.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.ResourceInfo

fun ResourceInfo.toVcmdResourceInfo() = VcmdResourceInfo(
    name = name,
    size = size.toLong()
)
