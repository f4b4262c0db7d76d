/*
 * Declares a listener that receives the integer return value of an executed command.
 */
package net.syravan.soundboard.framework.mediaconverter

interface FFMPEGCallback {
    fun onCommandExecuted(returnValue: Int)
}
