package net.syravan.soundboard.domain.models.toast

/**
 * Toast configuration.
 *
 * @property type set toast type like success, error, default or warning
 * @property text the text for the toast content
 * @property verticalAlignment set toast vertical alignment type like top, center, or bottom
 * @property duration set toast duration.
 * @property offset set toast offset from start, end, top, and bottom it is optional parameter.
 * @property tapHandler called when the toast body is tapped.
 * @property dismissHandler called when the toast is removed, with the reason.
 */
