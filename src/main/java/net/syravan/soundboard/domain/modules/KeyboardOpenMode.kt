/*
 * Enum with two keyboard opening modes: Normal and Search.
 */
package net.syravan.soundboard.domain.modules

enum class KeyboardOpenMode {
    Normal,
    Search
}
