/*
 * Names the permissions that IPlatformTools can check and request.
 */
package net.syravan.soundboard.domain.modules.platform

enum class PermissionType {
    CAMERA,
    MICROPHONE,
    NOTIFICATIONS,
    LOCAL_NETWORK
}
