/*
 * Callback type that receives a file name and returns nothing.
 */
package net.syravan.kmm.usdkwrapper.wrapper

typealias VcmdSoundCallback = (fileName: String) -> Unit
