/*
 * Declares one call that opens a URL and returns a Boolean; as a fun interface, a lambda can
 * implement it.
 */
package net.syravan.soundboard.domain.modules.web

fun interface IWebOpener {
    fun openWeb(url: String): Boolean
}
