/*
 * Names three image encodings as enum constants: JPEG, PNG and WEBP.
 */
package net.syravan.soundboard.domain.modules.image

enum class ImageFormat {
    JPEG,
    PNG,
    WEBP
}
