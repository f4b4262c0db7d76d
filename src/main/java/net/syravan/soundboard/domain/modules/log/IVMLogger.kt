package net.syravan.soundboard.domain.modules.log

/**
 * A sink for the messages written through [VMLog].
 */
interface IVMLogger {
    fun d(tag: String, message: String)
    fun e(tag: String, message: String)
    fun w(tag: String, message: String)
    fun i(tag: String, message: String)
}
