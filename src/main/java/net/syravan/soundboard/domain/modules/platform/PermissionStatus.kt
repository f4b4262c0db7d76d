/*
 * Lists the three possible outcomes of a permission check.
 */
package net.syravan.soundboard.domain.modules.platform

enum class PermissionStatus {

    DENIED,
    PERMANENTLY_DENIED,
    GRANTED;

}
