/*
 * Declares a listener that receives the integer return value of an executed command.
 */
package net.syravan.soundboard.framework.mediaanalyzer

interface FFProbeCallback {
    fun onCommandExecuted(returnValue: Int)
}
