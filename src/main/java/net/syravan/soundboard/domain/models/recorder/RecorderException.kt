/*
 * A plain Exception subclass that takes only a message and no cause.
 */
package net.syravan.soundboard.domain.models.recorder

class RecorderException(message: String) : Exception(message)
