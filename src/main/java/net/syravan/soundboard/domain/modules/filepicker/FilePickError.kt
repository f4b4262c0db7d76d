/*
 * Closed set of file-pick failures. Because they extend Exception, they can be thrown or returned
 * as errors.
 */
package net.syravan.soundboard.domain.modules.filepicker

sealed class FilePickError : Exception()
{
    object ErrorLaunchingFilePicker : FilePickError()
    object FileImportError : FilePickError()
    object GenericError : FilePickError()
}
