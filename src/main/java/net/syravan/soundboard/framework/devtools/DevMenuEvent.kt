/*
 * Kinds of event DevTools emits: a notification tap, or a visibility change.
 */
package net.syravan.soundboard.framework.devtools

enum class DevMenuEvent {
    NotificationTap,
    Visible,
    Hidden
}
