package net.syravan.soundboard.domain.usecases.initialization

/**
 * Exception that can be thrown if an error happens during an initalization phase
 *
 * Unlike the default Exception, it adds the module name to the exception
 */
internal class InitializationException(val moduleName: String, msg: String? = null) : Exception(msg)
